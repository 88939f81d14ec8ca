package cn.valbetor.tiny.tml.dom.impl;

/**
 * Element for "hbox"; adds nothing to TmlElement. Box tests for it when a percent width resolves against a width-less parent.
 */
public class TmlRoot extends TmlElement {
}
