/*
 * Passes any script value to the info log as text; log(int, String) does nothing.
 */
package cn.valbetor.tiny.script;

import cn.valbetor.tiny.log.TinyLog;

public class Console {

    public void log(int index, String data) {

    }

    public void print(Object _data) {
        String data=_data + "";
        TinyLog.ii("Console", data + "");

    }

}
