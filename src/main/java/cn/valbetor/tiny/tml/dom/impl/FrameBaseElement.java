package cn.valbetor.tiny.tml.dom.impl;

/**
 * Element for "div" and base of DefaultFrameElement ("vpanel"); vertically scrolling box, adds nothing to TmlElement.
 */
public class FrameBaseElement extends TmlElement {
}
