/*
 * Shows a native action sheet from script data and reports the tapped item's index back to a
 * script function. show stores the data's click function in a field and opens the sheet with the
 * data's options. It then releases its handles to options and data. When an item is tapped later,
 * the stored function is called with that item's index.
 */
package cn.valbetor.tiny.script;

import android.content.DialogInterface;
import android.os.Handler;

import cn.valbetor.tiny.TinyActionSheet;
import cn.valbetor.tiny.TinyContext;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

public class ActionSheet {

    private TinyContext tinyContext;
    V8 v8;
    /**
     * Script function kept between calls. show releases the previous one before replacing it, so
     * only the latest sheet's callback stays alive.
     */
    V8Function click;

    public ActionSheet(TinyContext tinyContext, V8 scriptV8) {
        this.tinyContext = tinyContext;
        this.v8 = scriptV8;
    }


    public void init(V8Object worker, String... params) {

    }
    public void show(V8Object data) {

        TinyActionSheet.ActionSheetItemListener asil = new TinyActionSheet.ActionSheetItemListener(){
            @Override
            public void onClick(final int item) {
                Handler handler = new Handler();
                // The call into V8 runs 150 ms after the tap, on the looper of the thread that
                // created this Handler. The index array is released whether or not the call
                // throws.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        V8Array params = new V8Array(v8).push(item);
                        try {
                            click.call(v8, params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            params.release();
                        }
                    }
                }, 150);
            }
        };

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            // Cancelling the sheet calls nothing in the script, so the stored click function
            // simply waits for the next show.
            @Override
            public void onCancel(DialogInterface dialog) {
                //不考虑取消事件
            }
        };

        if (click != null) {
            click.release();
        }
        click = (V8Function) data.getObject("click");
        V8Object options = data.getObject("options");
        TinyActionSheet.showSheet(tinyContext.context, asil,cancelListener, options);
        options.release();
        data.release();
    }
}
