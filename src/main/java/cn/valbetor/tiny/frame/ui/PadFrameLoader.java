/*
 * Posted by PadFrame to load a nested page into the side container of the host Tiny view: the
 * container is resized to the element's width, and a new Tiny instance with a default TinyConfig
 * loads the url attribute of the element's first child, resolved against the document's base URL.
 * An address that cannot be built is printed and not loaded.
 */
package cn.valbetor.tiny.frame.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.frame.css.render.Length;
import cn.valbetor.tiny.frame.dom.Node2;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tinyframe.R;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

class PadFrameLoader implements Runnable {
  final PadFrame owner;
  final FrameElement domNode;
  final Context context;

  PadFrameLoader(PadFrame owner, FrameElement domNode, Context context) {
    this.owner = owner;
    this.domNode = domNode;
    this.context = context;
  }

  @Override
  public void run() {
    Length width = domNode.getRenderInfo().getWidth();
    FrameLayout frameSide =
        (FrameLayout) domNode.getContext().getTiny().getView().findViewById(R.id.pad_frame_side);
    // The element width is used as raw pixels whatever its unit; the container gets RelativeLayout
    // params, so it is expected to sit in a RelativeLayout.
    frameSide.setLayoutParams(new RelativeLayout.LayoutParams((int) width.value,
        RelativeLayout.LayoutParams.MATCH_PARENT));
    String tml = ((Node2) domNode.getChildren().get(0)).getAttribute("url");
    TinyConfig config = new TinyConfig();
    Tiny tiny = new Tiny(context, frameSide, config);
    try {
      tiny.load(domNode.getContext().getBaseURL().toURI().resolve(tml).toURL());
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }
}
