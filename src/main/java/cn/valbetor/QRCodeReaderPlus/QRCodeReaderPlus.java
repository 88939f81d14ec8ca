/*
 * Lets V8 script start a QR scan and get its outcome through callbacks: startReading keeps the
 * worker's success and error functions in fields, opens CaptureActivity and sets a result
 * listener. That listener passes the returned Intent to one of the two callbacks, which stay held
 * until the next startReading releases them.
 */
package cn.valbetor.QRCodeReaderPlus;

import android.content.Intent;
import android.text.TextUtils;

import cn.valbetor.QRCodeReaderPlus.activity.CaptureActivity;
import cn.valbetor.tiny.ResultListener;
import cn.valbetor.tiny.script.ScriptEmbedObject;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

public class QRCodeReaderPlus extends ScriptEmbedObject {

    /**
     * Request code sent with the scan activity launch; the listener below never checks it.
     */
    public final static int REQUEST_READ_QRCODE = 123;

    private V8Function successFunction;
    private V8Function errorFunction;
    @Override
    public String getClassName() {
        return "QRCodeReader";
    }

    @Override
    public String init(V8Object v8Object, String... strings) {
        return null;
    }

    public void startReading(V8Object worker) {
        // Release handles kept from an earlier call before overwriting them, so each is released
        // once.
        if (successFunction != null) successFunction.release();
        if (errorFunction != null) errorFunction.release();
        successFunction = (V8Function) worker.getObject("success");
        errorFunction = (V8Function) worker.getObject("error");

        Intent intent = new Intent(tiny.getContext(), CaptureActivity.class);
        // Only when the worker has bottomTitle is it passed on as the customButton extra.
        if(worker.contains("bottomTitle")){
            intent.putExtra("customButton", worker.getString("bottomTitle"));
        }
        tiny.setResultListener(new ResultListener() {
            @Override
            public void onResult(int requestCode, int resultCode, Object data) {
                Intent intent = (Intent) data;
                if (intent != null) {
                    String result = intent.getStringExtra("result");
                    // a non-empty "code" extra signals a failed scan
                    String error = intent.getStringExtra("code");
                    // A null or empty code counts as success and sends the result extra, which may
                    // be null.
                    if (TextUtils.isEmpty(error)) {
                        V8Array args = new V8Array(v8).push(result);
                        successFunction.call(v8, args);
                        args.release();
                    } else {
                        V8Array args = new V8Array(v8).push(error);
                        errorFunction.call(v8, args);
                        args.release();
                    }
                } else {
                    // A null Intent is reported to the error callback with a fixed message.
                    V8Array args = new V8Array(v8).push("识别出错");
                    errorFunction.call(v8, args);
                    args.release();
                }
            }
        });

        // The listener is set above, before launch, so it is in place when the result comes back.
        tiny.startActivityForResult(intent, REQUEST_READ_QRCODE);
    }
}
