/*
 * Posted by postSelect and postEvent to run on the context's handler. The index reaches only the
 * V8 function handlers; string handlers run without it. A missing or empty handler list does
 * nothing.
 */
package cn.valbetor.tiny.frame.dom.impl;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;

import java.util.Iterator;
import java.util.List;

/**
 * Runs every "select" handler, or those of another event name (postEvent). Strings are executed as script against the element; V8 functions
 * are called with the selected index.
 */
class SelectTask implements Runnable {
    final FrameElement element;
    final int index;
    final String name;
    /**
     * With no name given, the task runs the "select" handlers.
     */
    SelectTask(FrameElement element,int index){
        this(element,"select",index);
    }
    SelectTask(FrameElement element,String name,int index){
        this.element=element;
        this.name=name;
        this.index=index;
    }
    @Override
    public void run() {
        List l=(List) element.eventHandlers.get(name);
        if(l!=null){
            if(!l.isEmpty()){
                Iterator it=l.iterator();
                while(it.hasNext()){
                    Object o=it.next();
                    if(o instanceof String) {						    
                        ((FrameDocument) element.getDocument()).getScriptExecutor().execute(element, (String) o);				                
					}
                    if(o instanceof V8Function){
                        // Each function call gets its own one-element argument array built on the
                        // document's V8 runtime, e.g. index 2 becomes the array [2].
                        V8Array v8a = new V8Array(((FrameDocument) element.getDocument()).getV8Runtime());
                        v8a.push(index);
                        ((FrameDocument) element.getDocument()).getScriptExecutor().call((V8Function)o, v8a);
                    }
                }
            }
        } 
    }
}
