package cn.valbetor.tiny.tml.dom.impl;

/**
 * Element for "group"; adds nothing to TmlElement (its view is a GroupBox).
 */
public class GroupElement extends TmlElement {
}
