package cn.valbetor.tiny.tml.dom.impl;

/**
 * Element for "form"; adds nothing to TmlElement (its view is a VSBox).
 */
public class FormElement extends TmlElement {
}
