package cn.valbetor.tiny.tml.dom.impl;

/**
 * Element for "body"; adds nothing to TmlElement (its view is a LinearBox).
 */
public class BodyElement extends TmlElement {
}
