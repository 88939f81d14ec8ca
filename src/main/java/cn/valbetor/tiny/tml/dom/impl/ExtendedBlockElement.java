/*
 * Adds no members to SpanElement; all of its behaviour is inherited.
 */
package cn.valbetor.tiny.tml.dom.impl;

public class ExtendedBlockElement extends SpanElement{
}
