package cn.valbetor.tiny.tml.dom.impl;

/**
 * Element for "iframe"; adds nothing to TmlElement (its view is a TmlPanel).
 */
public class IFrameElement extends TmlElement {
}
