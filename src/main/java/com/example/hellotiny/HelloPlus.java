/*
 * Script plug-in class that page scripts can create under the name HelloPlus. init logs its first
 * string argument and adds a data property to the script object. hello logs its inputs and keeps
 * the object's data and success values. It then calls back into script twice, first through
 * tiny.callFunction and then directly on the V8 runtime.
 */
package com.example.hellotiny;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.script.ScriptEmbedObject;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

public class HelloPlus extends ScriptEmbedObject {

    @Override
    public String getClassName() {
        return "HelloPlus";
    }

    @Override
    public String init(V8Object jsValue, String... param) {
        // param[0] needs at least one string argument; an empty array throws here.
        TinyLog.i("hello", param[0]);
        jsValue.add("data", "我是在java底层被初始化的变量");
        return null;
    }

    private String data;
    private V8Function success;
    private V8Function error;

    public void hello(V8Object jsValue, String name, String age, V8Function success){
        TinyLog.i("hello", name);
        TinyLog.i("hello", age);
        TinyLog.i("hello", jsValue.getString("jsValue"));

        data = jsValue.get("data").toString();
        // this.success comes from the object's success property and can be a different function
        // from the success parameter called below.
        this.success = (V8Function) jsValue.getObject("success");

        final V8Object a = new V8Object(v8);
        a.add("a", "a");
        tiny.callFunction(this.success, new Object[]{a, "nihao"});
        // released on the handler once the call above has used it
        tiny.getHandler().post(new Runnable() {
            @Override
            public void run() {
                a.release();
            }
        });

        // The array holds the call arguments, so script receives success("hi"); it is released
        // right after the call returns.
        V8Array v8Array = new V8Array(v8);
        v8Array.push("hi");
        success.call(v8, v8Array);
        v8Array.release();
    }
}
