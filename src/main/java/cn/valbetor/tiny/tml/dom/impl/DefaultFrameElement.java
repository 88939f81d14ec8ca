/*
 * Adds no members to FrameBaseElement; all of its behaviour is inherited.
 */
package cn.valbetor.tiny.tml.dom.impl;

public class DefaultFrameElement extends FrameBaseElement {
}
