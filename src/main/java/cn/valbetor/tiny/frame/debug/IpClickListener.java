/*
 * Handles the user's pick in the IDE list dialog. It shows a toast with the chosen address and
 * loads the UI from that IDE's url into the TinyFrame. It then starts an IdeConnectThread for the
 * same entry.
 */
package cn.valbetor.tiny.frame.debug;

import android.content.DialogInterface;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

class IpClickListener implements DialogInterface.OnClickListener {
    final IpSelectionTask ipSelectionTask;
    final String[]        ipAddresses;

    IpClickListener(IpSelectionTask ipSelectionTask, String[] ipAddresses) {
        this.ipSelectionTask = ipSelectionTask;
        this.ipAddresses = ipAddresses;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Toast.makeText(ipSelectionTask.discoveryThread.debug.mContext, "选择的IP为：" + ipAddresses[i], Toast.LENGTH_SHORT).show();
        // The dialog index i matches ideList because the address array was built from ideList in
        // the same order.
        final HashMap selectedIde = (HashMap) ipSelectionTask.ideList.get(i);
        try {
            // A bad url is only printed, and the connection is still attempted below.
            ipSelectionTask.discoveryThread.debug.tinyFrame.load(new URL((String) selectedIde.get("url")));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        new IdeConnectThread(this,selectedIde).start();

    }
}
