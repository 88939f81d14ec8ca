/*
 * Runs on the UI thread after discovery ends. It dismisses the progress dialog that broadcast
 * opened and lists the discovered IDE addresses. Its click listener carries on with loading and
 * connecting.
 */
package cn.valbetor.tiny.frame.debug;

import android.app.AlertDialog;

import java.util.HashMap;
import java.util.List;

class IpSelectionTask implements Runnable {
    final IdeDiscoveryThread discoveryThread;
    final List               ideList;

    IpSelectionTask(IdeDiscoveryThread discoveryThread, List ideList) {
        this.discoveryThread = discoveryThread;
        this.ideList = ideList;
    }

    @Override
    public void run() {
        discoveryThread.debug.progressDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(discoveryThread.debug.mContext);    //先得到构造器
        builder.setTitle("选择您IDE的IP");   //设置标题
        // Holds the ip of each ideList entry at the same index, so a clicked position maps
        // straight back to its map.
        final String ipAddresses[] = new String[ideList.size()];
        for (int i = 0; i < ideList.size(); i++) {
            ipAddresses[i] = (String) ((HashMap) ideList.get(i)).get("ip");
        }
        //设置内容
        builder.setItems(ipAddresses, new IpClickListener(this, ipAddresses));
        builder.show();
    }
}
