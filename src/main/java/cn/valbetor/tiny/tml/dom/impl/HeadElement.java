package cn.valbetor.tiny.tml.dom.impl;

/**
 * Element for "head"; adds nothing to TmlElement and gets no view.
 */
public class HeadElement extends TmlElement {
}
