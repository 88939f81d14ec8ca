package cn.valbetor.tiny.frame.dom.impl;

import com.eclipsesource.v8.V8Function;

import java.util.Iterator;
import java.util.List;

/**
 * Runs the "onPress" handlers posted by firePress, or those of another event name (fireEvent). Strings are executed against the element; V8
 * functions are called with no arguments. A missing list does nothing.
 */
class PressTask implements Runnable {
    final FrameElement element;
    final String name;
    PressTask(FrameElement element){
        this(element, "onPress");
    }
    PressTask(FrameElement element, String name){
        this.element=element;
        this.name=name;
    }
    @Override
    public void run() {        
        List l=(List) element.eventHandlers.get(name);
        if(l!=null){
            if(!l.isEmpty()){
                Iterator it=l.iterator();
                while(it.hasNext()){
                    Object o=it.next();
                    if(o instanceof String){
                        ((FrameDocument) element.getDocument()).getScriptExecutor().execute(element, (String) o);
                    }
                    if(o instanceof V8Function){
                        ((FrameDocument) element.getDocument()).getScriptExecutor().call((V8Function)o, null);
                    }
                }
            }
        } 
    }
}
