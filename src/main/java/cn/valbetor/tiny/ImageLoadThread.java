/*
 * Background thread that resolves an image reference against its document's base URI and queues a
 * request for it. The bitmap arrives later through ImageResponseListener, which hands it to the
 * element.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.tml.dom.impl.ImageElement;

import java.net.URI;

class ImageLoadThread extends Thread {
    final TinyContext context;
    final ImageElement element;
    final URI uri;

    ImageLoadThread(TinyContext context, ImageElement element, URI uri) {
        this.context = context;
        this.element = element;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            URI base = element.getOwnerDocument().getBaseURI();
            URI imageURL = context.getResourceUrl(base, uri);

            Request request = new Request(imageURL.toString(), context.netClient);
            // Same method and priority codes as StyleLoadThread uses.
            request.method = 0;
            request.priority = 98;
            request.addListener(new ImageResponseListener(this, request));
            context.netClient.sendPacket(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
