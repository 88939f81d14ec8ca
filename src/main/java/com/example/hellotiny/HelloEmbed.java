/*
 * Shows one button inside a page's embed slot and connects it to page script in both directions.
 * The button is built in a task posted to handler, so each setter also posts its work to handler,
 * which runs it after the button exists. Clicks go out through the element's onEmbedEvent, and
 * "text" params come in through either setParam overload.
 */
package com.example.hellotiny;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.embed.Embed;

import com.eclipsesource.v8.V8Object;

public class HelloEmbed extends Embed {

    public HelloEmbed(Context context, TmlElement element) {
        super(context, element);

        handler.post(new Runnable() {
            @Override
            public void run() {
                button = new Button(context);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event object is made in the V8 runtime of the element's owning
                        // document, so page script receives it as {a: "1", b: "2"} with the event
                        // name "click".
                        V8Object e = new V8Object(((TmlDocument) element.getOwnerDocument()).getV8());
                        e.add("a", "1");
                        e.add("b", "2");
                        HelloEmbed.this.element.onEmbedEvent("click",new Object[]{ e});
                    }
                });

                addView(button);
            }
        });
    }

    private Button button;

    @Override
    public void setParam(String name, Object jsValue) {
        super.setParam(name, jsValue);
        String a = null, b = null;

        if ("text".equals(name)) {
            V8Object obj = (V8Object)jsValue;
            // The label is read from the first entry of the value's arr array: {arr: [{a: "Go"}]}
            // gives a = "Go".
            V8Object t = (V8Object) obj.getArray("arr").get(0);
            a = t.getString("a");
            final String label = a + " " + b;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    button.setText(label);
                }
            });
        }

    }

    @Override
    public void setParam(String name, final String value) {
        super.setParam(name, value);
        // The button is made on the handler, so its label is set there too, after it.
        if ("text".equals(name)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    button.setText(value);
                }
            });
        }
    }
}
