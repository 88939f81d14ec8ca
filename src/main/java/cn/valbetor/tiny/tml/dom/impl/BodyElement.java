package cn.valbetor.tiny.tml.dom.impl;

/**
 * Element for "body": it fills its page, as the root element does (its view is a LinearBox).
 */
public class BodyElement extends FullSizeElement {
}
