/*
 * Click handler for an image. Unless Image.isFastClick reports a rapid repeat tap, it reads the
 * src attribute of the image's element and asks the owning TmlDocument's context to load that URI
 * into the element.
 */
package cn.valbetor.tiny.ui;

import android.text.TextUtils;
import android.view.View;

import cn.valbetor.tiny.tml.dom.impl.ImageElement;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.net.URI;
import java.net.URISyntaxException;

class ImageClickListener implements View.OnClickListener {
    final Image image;
    final TmlElement element;

    ImageClickListener(Image imageView, TmlElement tmlElement) {
        this.image = imageView;
        this.element = tmlElement;
    }

    @Override public void onClick(View view) {
        if (!Image.isFastClick()) {
            try {
                // The src comes from the image's own element, while the element field is used only
                // to reach the owning document.
                String src = this.image.element.getAttribute("src");
                if (!TextUtils.isEmpty(src)) {
                    ((TmlDocument) this.element.getOwnerDocument()).getContext().loadImage(new URI(src), (ImageElement) this.image.element);
                }
            } catch (URISyntaxException e) {
                // A src that is not a valid URI is only printed, and nothing is loaded.
                e.printStackTrace();
            }
        }
    }
}
