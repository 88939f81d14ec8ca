/*
 * Loads a page and prepares it for display. A network error opens the configured error page or, if
 * there is none, sends 1 to the state listener. On data, destruction of the previous document is
 * posted to the handler, and the bytes are decrypted if needed, lexed and parsed into the new
 * current document. Styling comes either from precomputed Turbo sheets or from waiting on style
 * elements, and layout is computed on this thread before a TmlPanel built from the root is posted
 * in a ShowDocumentTask. Any failure is dumped through the crash handler and reported as state 1.
 */
package cn.valbetor.tiny;

import android.text.TextUtils;

import cn.valbetor.tiny.css.StyleSheet;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.impl.DomTreeBuilder;
import cn.valbetor.tiny.tml.dom.impl.RootElement;
import cn.valbetor.tiny.tml.dom.impl.StyleElement;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.lexer.Lexer;
import cn.valbetor.tiny.tml.parser.TmlParser;
import cn.valbetor.tiny.turbo.Turbo;
import cn.valbetor.tiny.ui.TmlPanel;
import cn.valbetor.tiny.util.ThreeDes;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

class TmlDocumentLoader implements RequestListener {
    final TinyContext context;
    final URL url;
    /**
     * Shared with ShowDocumentTask, which reuses it for its own timing logs.
     */
    long startTime;

    TmlDocumentLoader(TinyContext context, URL url) {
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
        // An empty or null errorPage means there is no fallback page, so the failure goes to the
        // state listener instead.
        if (TextUtils.isEmpty(context.tinyConfig.errorPage)) {
            if (context.stateListener != null) {
                context.stateListener.stateChanged(1);
            }
        } else {
            try {
                // The error page path is resolved relative to the context's base URL and opened
                // with target "self".
                context.navigate(null, context.baseURL.toURI().resolve(context.tinyConfig.errorPage).toURL(), "self");
            } catch (MalformedURLException | URISyntaxException e) {
                e.printStackTrace();
            }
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
        TinyLog.i("TinyContext", Thread.currentThread().getName()+"--TIME tiny start:" + System.currentTimeMillis());
        TinyLog.i("TinyContext", "TIME load data:" + (System.currentTimeMillis() - startTime) + " " + url);
        // Static, so it records the most recent page load across all contexts.
        TinyContext.tml_loaded_time = System.currentTimeMillis();
        try {
            //在UI线程中销毁之前的document
            if (context.curDocument != null) {
                // Destruction is posted rather than done here, so the old document is torn down on
                // the handler's thread while parsing continues on this one.
                context.getHandler().post(new DestroyDocumentTask(this));
            }
            startTime = System.currentTimeMillis();
            //对数据进行解码
            String strData = new String(data);
            if (TinyConfig.ResourceEncrypted) {
                String secretKey = JNICall.get3DES();
                // Unlike StyleResponseListener, a decryption failure here is not caught locally;
                // it ends the load through the outer catch.
                strData = new String(ThreeDes.decryptMode(secretKey.getBytes(), data));
            }
            TinyLog.i("TinyContext", "tml data:" + strData);

            //词法分析
            Lexer lexer = new Lexer(strData);
            lexer.tokenize();
            TinyLog.i("TinyContext", "TIME tml lexer:" + (System.currentTimeMillis() - startTime));

            //语法分析
            startTime = System.currentTimeMillis();
            DomTreeBuilder builder = new DomTreeBuilder(context);
            TmlParser parser = new TmlParser(lexer.getTokens(), builder);
            parser.parse();
            TinyLog.i("TinyContext", "TIME tml parser:" + (System.currentTimeMillis() - startTime));

            TmlDocument document = (TmlDocument) builder.getDocument();
            document.setBaseURI(url.toURI());
            // Records the root element's id attribute on context.tiny before the document becomes
            // current.
            context.tiny.tmlId = document.getDocumentElement().getAttribute("id");
            context.curDocument = document;
            startTime = System.currentTimeMillis();
            //Turbo资源数据初始化
            TinyLog.i("TinyContext", "TIME turbo:" + Turbo.turboMap.containsKey(url.getFile()) + " " + url.getFile());
            // url.getFile() includes any query, so the same path with a different query does not
            // match the precomputed sheets.
            if (Turbo.turboMap.containsKey(url.getFile())) {
                //直接读取cssom数据初始化
                try {
                    document.addStyleSheets((List<StyleSheet>) Turbo.turboMap.get(url.getFile()));
                    document.applyStyleSheet();
                } catch (Exception e) {
                    // A failure while applying the precomputed sheets is only printed; layout
                    // continues with whatever styling was applied.
                    e.printStackTrace();
                }
            } else {
                startTime = System.currentTimeMillis();
                // A shared counter allows about 5000 one-millisecond sleeps across all style
                // elements together, more than the 2000 the cache listeners allow.
                int timeout = 0;
                //等待style结点加载完成
                for (Element ele : (List<Element>) document.getStyleElement()) {
                    StyleElement se = (StyleElement) ele;
                    while (!se.isLoaded()) {
                        try {
                            Thread.sleep(1);
                            timeout++;
                            if (timeout > 5000) {
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                TinyLog.i("TinyContext", "TIME style ready:" + (System.currentTimeMillis() - startTime));
                //正常处理
                startTime = System.currentTimeMillis();
                document.applyStyleSheet();//判断当前页面结点对哪些样式与当前页面相关
            }
            TinyLog.i("TinyContext", "TIME apply style:" + (System.currentTimeMillis() - startTime));
            startTime = System.currentTimeMillis();
            //获得根布局节点，生成并计算布局
            ((RootElement) document.getDocumentElement()).getRenderable().preLayoutChildren();
            TinyLog.i("TinyContext", "TIME preLayoutChildren:" + (System.currentTimeMillis() - startTime));
            // Layout was already computed above, so the posted task only has to attach and show
            // the panel.
            TmlPanel tmlPanel = new TmlPanel(context.context, (TmlElement) document.getDocumentElement());
            // rootPanel is set now, before the posted task attaches the panel to the root view.
            context.rootPanel = tmlPanel;

            context.getHandler().post(new ShowDocumentTask(this, tmlPanel, document));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The crash dump can itself fail with IOException; that is only printed, so the
                // failure state is still reported.
                context.crashHandler.dumpExceptionToSDCard(e);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            context.hideProgress();
            if (context.stateListener != null) {
                context.stateListener.stateChanged(1);
            }
        }
    }
}
