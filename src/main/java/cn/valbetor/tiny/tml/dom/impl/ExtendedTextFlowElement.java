package cn.valbetor.tiny.tml.dom.impl;

/**
 * 继承于TextFlowElement
 * ExtendedTextFlowElement
 */
public class ExtendedTextFlowElement extends TextFlowElement{
}
