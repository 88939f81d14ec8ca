/*
 * Element created for the "a" tag; it adds nothing to TextFlowElement.
 */
package cn.valbetor.tiny.tml.dom.impl;

public class AnchorElement extends TextFlowElement {
}
