package cn.valbetor.tiny.tml.dom.impl;

/**
 * Element for "listHead"; adds nothing to TmlElement (its view is a DataListHeaderTemplate).
 */
public class ListHeadElement extends TmlElement {
}
