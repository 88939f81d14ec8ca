/*
 * Frame element whose appendChild calls FrameElement.appendChildRaw instead.
 */
package cn.valbetor.tiny.frame.dom.impl;

import cn.valbetor.tiny.frame.dom.Node2;

public class DrawerElement extends FrameElement{

	@Override
	public void appendChild(Node2 n) {
		super.appendChildRaw(n);
	}
	
}
