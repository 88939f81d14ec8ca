/*
 * Gates Android logging behind a global switch, a minimum level and an optional text filter, and
 * queues messages into Tiny.debugLogs as JSON lines when the IDE debug mode is configured. Each
 * level method checks DEBUG first. It then checks that LEVEL is at or below its own constant, then
 * runs match against FILTERS, and only then calls the Android Log method. Only ii and the addLog
 * methods feed the IDE queue.
 */
package cn.valbetor.tiny.log;

import android.text.TextUtils;
import android.util.Log;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.util.Base64;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

public class TinyLog {
    public static final int V = 0;
    public static final int D = 1;
    public static final int I = 2;
    public static final int W = 3;
    public static final int E = 4;
    /**
     * Off by default, so no level method logs anything until DEBUG is set to true.
     */
    public static boolean DEBUG = false;
    /**
     * V, the lowest, lets every level through; with LEVEL set to W, calls to v, d, i and ii are
     * dropped while w and e still log.
     */
    public static int LEVEL = V;
    /**
     * Null or empty lets every message through; see match.
     */
    public static String FILTERS = null;

    public static void addLog(String log) {
        if (TinyConfig.DEBUG_WITH_IDE) {
            Tiny.debugLogs.add(log);
        }
    }

    public static void addLog(Throwable e, int level) {
        if (TinyConfig.DEBUG_WITH_IDE) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            sw.flush();
            pw.close();
            try {
                sw.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            String message = sw.toString();
            try {
                // The stack trace text is base64-encoded from its UTF-8 bytes, so quotes and line
                // breaks in it cannot break this hand-built JSON string.
                message = "{\"command\":\"debug\", \"msg\":\"" + Base64.encode(message.getBytes("utf-8")) + "\", \"priority\":\"" + level + "\", \"base64\":\"true\"}";
                Tiny.debugLogs.add(message);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void d(String TAG, String msg) {
        if (DEBUG) {
            if (LEVEL <= D) {
                if (match(msg, FILTERS)) {
                    Log.d(TAG, msg);
                }
            }
        }
    }

    public static void e(String TAG, String msg) {
        if (DEBUG) {
            if (LEVEL <= E) {
                if (match(msg, FILTERS)) {
                    Log.e(TAG, msg);
                }
            }
        }
    }

    public static void i(String TAG, String msg) {
        if (DEBUG) {
            if (LEVEL <= I) {
                if (match(msg, FILTERS)) {
                    Log.i(TAG, msg);
                }
            }
        }
    }

    /**
     * Logs like i, and when DEBUG_WITH_IDE is set also queues the message base64-encoded for the
     * IDE.
     */
    public static void ii(String TAG, String msg) {
        if (DEBUG) {
            if (LEVEL <= I) {

                if (match(msg, FILTERS)) {
                    Log.i(TAG, msg);
                    if (TinyConfig.DEBUG_WITH_IDE) {
                        String message = msg;
                        try {
                            message = Base64.encode(message.getBytes("utf-8"));
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        addLog("{\"command\":\"debug\", \"msg\":\"" + message + "\", \"priority\":\"" + D + "\", \"base64\":\"true\"}");
                    }
                }
            }
        }
    }

    /**
     * Passes a message that contains filter as a substring or, failing that, matches it as a
     * regular expression over the whole message: filter "send.*" passes "send req:x" but not
     * "resend".
     */
    public static boolean match(String msg, String filter) {
        if (TextUtils.isEmpty(filter)) {
            return true;
        }
        boolean r = msg.contains(filter);
        if (r) {
            return true;
        }
        r = msg.matches(filter);
        return r;
    }

    public static void v(String TAG, String msg) {
        if (DEBUG) {
            if (LEVEL <= V) {
                if (match(msg, FILTERS)) {
                    Log.v(TAG, msg);
                }
            }
        }
    }

    public static void w(String TAG, String msg) {
        if (DEBUG) {
            if (LEVEL <= W) {
                if (match(msg, FILTERS)) {
                    Log.w(TAG, msg);
                }
            }
        }
    }

}
