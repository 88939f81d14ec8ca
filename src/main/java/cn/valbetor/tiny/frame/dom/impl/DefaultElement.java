/*
 * A FrameElement subtype with an empty body, so it behaves exactly as FrameElement does.
 */
package cn.valbetor.tiny.frame.dom.impl;

public class DefaultElement extends FrameElement {
}
