/*
 * Follows the same pipeline as CssPropertiesCacheListener, but caches the document's applied style
 * sheets rather than per-element properties. The page is lexed, parsed and made the context's
 * current document, its style elements are awaited, and the sheets are applied. The sheet list is
 * then serialized to the cache directory. The state listener gets 0 on success and 1 on a network
 * or processing failure. writeCache is shared with CssPropertiesCacheListener.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.css.StyleSheet;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.impl.DomTreeBuilder;
import cn.valbetor.tiny.tml.dom.impl.StyleElement;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.lexer.Lexer;
import cn.valbetor.tiny.tml.parser.TmlParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

class StyleSheetCacheListener implements RequestListener {
    final TinyContext context;
    final URL url;
    long startTime;

    StyleSheetCacheListener(TinyContext context, URL url) {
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
                // The previous document is destroyed on the thread delivering this callback,
                // before the new one is parsed.
                context.curDocument.destory();
            }
            startTime = System.currentTimeMillis();

            //词法分析
            Lexer lexer = new Lexer(new String(data));
            // Data is decoded with the default charset and is not decrypted in this path.
            lexer.tokenize();

            //语法分析
            startTime = System.currentTimeMillis();
            DomTreeBuilder builder = new DomTreeBuilder(context);
            TmlParser parser = new TmlParser(lexer.getTokens(), builder);
            parser.parse();

            TmlDocument document = (TmlDocument) builder.getDocument();
            document.setBaseURI(url.toURI());
            // The document is made current before the wait, so anything reading curDocument sees
            // the new document while styles load.
            context.curDocument = document;
            startTime = System.currentTimeMillis();

            //判断style结点加载，直接处理cssom
            int timeout = 0;
            // The timeout counter is shared across all style elements, giving about 2000
            // one-millisecond sleeps in total. After it runs out, each remaining unloaded element
            // costs one more sleep and is then left unloaded.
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

            // Copied into an ArrayList so the serialized object is a known list type, whatever
            // getStyleSheets returns. Every StyleSheet it holds must be serializable; otherwise
            // writeObject throws and the failure state is reported.
            List<StyleSheet> properties = new ArrayList<StyleSheet>();
            for (StyleSheet ss : (List<StyleSheet>) document.getStyleSheets()) {
                properties.add(ss);
            }

            // The cache file path comes from url.getFile(), the same string TmlDocumentLoader uses
            // to look up Turbo.turboMap.
            writeCache(context, url, properties);

            //通知成功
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

    // Serializes data to the URL path plus query under the cache directory; CssPropertiesCacheListener
    // writes its map the same way. Missing subdirectories are created first, and a file whose write
    // failed is deleted, so no half-written cache stays behind.
    static void writeCache(TinyContext context, URL url, Object data) throws IOException {
        File dir = context.context.getCacheDir();
        File cacheFile = new File(dir.getAbsolutePath() + "/" + url.getFile());
        cacheFile.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(cacheFile);
        TinyLog.i("TinyContext", "TIME magic:" + cacheFile);
        boolean written = false;
        try {
            ObjectOutputStream oos = new ObjectOutputStream(os);

            oos.writeObject(data);
            // Closing the object stream also flushes and closes the file stream; only after that
            // does the write count as done.
            oos.close();
            written = true;
        } finally {
            if (!written) {
                // Closes the raw stream directly, because the object stream may never have been
                // created.
                os.close();
                cacheFile.delete();
            }
        }
    }
}
