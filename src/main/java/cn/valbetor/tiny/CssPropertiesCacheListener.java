/*
 * Loads a page only to precompute its styling. The response is lexed and parsed into a document
 * that becomes the context's current one, its style elements are waited on, and its style sheets
 * are applied. Each TmlElement's computed CSS properties are then stored under its path. The map
 * is serialized through StyleSheetCacheListener.writeCache, and the state listener gets 0 on
 * success or 1 on any failure. No panel is built and nothing is shown.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.impl.DomTreeBuilder;
import cn.valbetor.tiny.tml.dom.impl.StyleElement;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.lexer.Lexer;
import cn.valbetor.tiny.tml.parser.TmlParser;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

class CssPropertiesCacheListener implements RequestListener {
    final TinyContext context;
    final URL url;
    /**
     * Reset before each phase; only the first data-load log measures from construction.
     */
    long startTime;

    CssPropertiesCacheListener(TinyContext context, URL url) {
        this.context = context;
        this.url = url;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onData(Object data) {

    }

    @Override
    public void onError(Object error, Object... errorType) {
        context.hideProgress();
        if (context.stateListener != null) {
            context.stateListener.stateChanged(1);
        }
    }

    @Override
    public void onProgress(long dt) {

    }

    @Override
    public void onTransferred(long total, long transferred) {

    }

    @Override
    public void onData(byte[] data, String cookie) {
        TinyLog.i("TinyContext", "TIME load data:" + (System.currentTimeMillis() - startTime) + " " + url);
        try {
            if (context.curDocument != null) {
                // The old document is destroyed right here, on whatever thread delivers this
                // callback, not posted to the handler as TmlDocumentLoader does.
                context.curDocument.destory();
            }
            startTime = System.currentTimeMillis();

            //词法分析
            Lexer lexer = new Lexer(new String(data));
            // Input is decoded with the default charset and is not decrypted here, even when
            // resources are encrypted.
            lexer.tokenize();

            //语法分析
            startTime = System.currentTimeMillis();
            DomTreeBuilder builder = new DomTreeBuilder(context);
            TmlParser parser = new TmlParser(lexer.getTokens(), builder);
            parser.parse();

            TmlDocument document = (TmlDocument) builder.getDocument();
            document.setBaseURI(url.toURI());
            context.curDocument = document;
            startTime = System.currentTimeMillis();

            //判断style结点加载，直接处理cssom
            int timeout = 0;
            // One counter is shared by every style element, so the wait is about 2000
            // one-millisecond sleeps in total, not per element. Once that is spent, each later
            // element that is still unloaded gets one more sleep before the loop moves on, and
            // styling proceeds with whatever has loaded.
            for (Element ele : (List<Element>) document.getStyleElement()) {
                StyleElement se = (StyleElement) ele;
                while (!se.isLoaded()) {
                    try {
                        Thread.sleep(1);
                        timeout++;
                        if (timeout > 2000) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            //正常处理
            startTime = System.currentTimeMillis();
            document.applyStyleSheet();//判断当前页面结点对哪些样式与当前页面相关

            Map properties = new HashMap();
            // Only TmlElement nodes contribute paths and properties; other node kinds are skipped,
            // and a repeated path keeps the last element's properties.
            for (Node node : (Vector<Node>) document.getPlainElementsList()) {
                if (node instanceof TmlElement) {
                    TmlElement el = (TmlElement) node;
                    properties.put(el.getPath(), el.getCSSProperties());
                }
            }

            StyleSheetCacheListener.writeCache(context, url, properties);

            if (context.stateListener != null) {
                context.stateListener.stateChanged(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
            context.hideProgress();
            if (context.stateListener != null) {
                context.stateListener.stateChanged(1);
            }
        }
    }
}
