/*
 * An element that asks the context to load a script when its src attribute is set, in any letter
 * case. A scriptIndex of -1 means no index has been assigned yet.
 */
package cn.valbetor.tiny.frame.dom.impl;

import java.net.URI;
import java.net.URISyntaxException;

public class ScriptElement extends FrameElement {
    protected int scriptIndex = -1;

    public ScriptElement() {
        
    }

    public boolean hasScriptIndex() {
        return this.scriptIndex != -1;
    }

    @Override
    public void setAttribute(String name, String value) {
        super.setAttribute(name, value);
        // Any other attribute stops after FrameElement's handling.
        if (!name.toLowerCase().equals("src")) {
            return;
        }
        try {
            ((FrameDocument) document).getContext().loadScript(new URI(value),
                    this);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void setScriptIndex(int scriptIndex) {
        this.scriptIndex = scriptIndex;
    }
}
