/*
 * Adds no members to TmlLayoutInputElement; all of its behaviour is inherited.
 */
package cn.valbetor.tiny.tml.dom.impl;

public class ContainerElement extends TmlLayoutInputElement{
}
