/*
 * Background thread that resolves a style reference against the element's document base URI and
 * queues a request for it. Its StyleResponseListener writes the fetched text into the element and
 * marks the element's load state.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.tml.dom.impl.ScriptElement;

import java.net.URI;

class StyleLoadThread extends Thread {
    final TinyContext context;
    final ScriptElement element;
    final URI uri;

    StyleLoadThread(TinyContext context, ScriptElement element, URI uri) {
        this.context = context;
        this.element = element;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            URI base = element.getOwnerDocument().getBaseURI();
            URI styleURL = context.getResourceUrl(base, uri);

            // toURL needs an absolute URI with a known protocol; otherwise it throws, the
            // exception is printed and no request is sent.
            Request request = new Request(styleURL.toURL().toString(), context.netClient);
            request.method = 0;
            request.priority = 98;
            request.addListener(new StyleResponseListener(this));
            context.netClient.sendPacket(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
