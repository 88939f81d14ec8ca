/*
 * Builds a FrameDocument tree from parser callbacks, using a stack whose bottom is the document
 * and whose top is the node currently open. onStart must run first, because it creates and pushes
 * the document and java.util.Stack's peek throws on an empty stack. Opening callbacks push an
 * element or comment node and raise depth. Closing callbacks pop that node, append it to the node
 * below and lower depth.
 */
package cn.valbetor.tiny.frame.dom.impl;

import cn.valbetor.tiny.frame.TinyFrameContext;
import cn.valbetor.tiny.frame.dom.CommentNode;
import cn.valbetor.tiny.frame.dom.Document2;
import cn.valbetor.tiny.frame.dom.Element2;
import cn.valbetor.tiny.frame.dom.Node2;
import cn.valbetor.tiny.frame.dom.TextNode;
import cn.valbetor.tiny.frame.parser.ParseListener;

import java.net.URISyntaxException;
import java.util.Stack;

public class DomBuilder implements ParseListener {
	
    private FrameDocument document;
    private Stack nodeStack = new Stack();
    private int depth = 0;
    private boolean inComment = false;
    private TinyFrameContext context;
    
    public DomBuilder(TinyFrameContext context) {
		this.context = context;
	}
    
    public Document2 getDocument() {
        return (Document2) this.document;
    }
    
    @Override
    public void onTrimmedText(String element) {
        // Opens an element with this tag name and keeps it on top of the stack until onElementName
        // pops it; its depth is the number of nodes open above the document, e.g. 0 for the first
        // element.
        Element2 e = this.document.createElement(element);
        e.setTagName(element);
        e.setIndex(2);
        e.setNamespace(null);
        e.setDepth(this.depth);
        nodeStack.push(e);
        this.depth++;
    }

    @Override
    public void onAttribute(String key, String value) {
        // Attributes go to whatever node is on top, which is the element most recently opened and
        // not yet closed; a top that is not an Element2 ignores them. The key is trimmed, the
        // value is not.
        Object obj = this.nodeStack.peek();
        Node2 n = (Node2) obj;
        if (n instanceof Element2) {
            ((Element2) n).setAttribute(key.trim(), value);
        }
    }

    @Override
    public void onStart() {
    	document = new FrameDocument();
        document.setTagName("#document");
        try {
			// A malformed base URL only prints a stack trace and leaves the document without a
			// URI; building continues.
			document.setUri(context.getBaseURL().toURI());
		} catch (URISyntaxException e) {			
			e.printStackTrace();
		}
		document.setContext(context);
        nodeStack.push(document);
    }

    @Override
    public void onElementName(String name) {
        // Closing appends the element to the node now on top; when that parent is a FrameElement,
        // the append also creates the child's view.
        FrameElement el = (FrameElement) this.nodeStack.pop();
        Node2 pn = (Node2) this.nodeStack.peek();
        if (pn != null) {
            pn.appendChild(el);
            el.setParent(pn);
        }
        this.depth--;
    }

    @Override
    public void onEnd() {        
    }

    @Override
    public void onContent(String text) {
        // text inside an open comment is folded into the comment node
        TextNode el = document.createTextNode(text);
        el.setTagName("#text");
        el.setIndex(3);
        Node2 pn = (Node2) this.nodeStack.peek();
        if (pn != null && pn instanceof CommentNode) {
            CommentNode cn = (CommentNode) pn;
            // The text's toHtml() form is appended to the comment, not added as a child node.
            cn.appendText(el.toHtml());
        } else if (pn != null) {
            pn.appendChild(el);
            el.setParent(pn);
        }
    }

    @Override
    public void onOpen() {
        inComment = true;
        CommentNode e = new CommentNode();
        e.setTagName("#comment");
        e.setIndex(1);
        e.setDepth(this.depth);
        nodeStack.push(e);
        this.depth++;
    }

    @Override
    public void onClose() {
        inComment = false;
        // Unlike onElementName, the comment is appended without setParent.
        Node2 el = (Node2) this.nodeStack.pop();
        Node2 pn = (Node2) this.nodeStack.peek();
        if (pn != null) {
            pn.appendChild(el);
        }
        this.depth--;
    }

}
