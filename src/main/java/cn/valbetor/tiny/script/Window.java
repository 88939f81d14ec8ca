/*
 * Gives scripts running in one V8 runtime native operations: page navigation, dialogs, timers,
 * cross-page notifications, camera, photo and contact pickers, key-value storage, audio, vibration
 * and map navigation. Script functions handed in are twinned and kept in maps, so they outlive the
 * call that passed them. They are invoked later through the current document's script executor,
 * usually after being posted to the context handler. Activity results come back through onResult,
 * and broadcast messages arrive through onMessage from MessageManager. Timer threads never touch
 * V8 directly: they post each call back through a handler.
 */
package cn.valbetor.tiny.script;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseIntArray;

import cn.valbetor.tiny.ResultListener;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.message.Message;
import cn.valbetor.tiny.message.MessageManager;
import cn.valbetor.tiny.message.MessageReceiver;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Becomes the Tiny result listener just before each picker launch, and a MessageManager receiver
 * in addNotification, so activity results and broadcast messages are delivered here.
 */
public class Window implements ResultListener, MessageReceiver
{
    /**
     * Static, so setRsaPublickKey on any Window overwrites the one value that every instance sees.
     */
    public static String publicKey;
    private TinyContext context;
    /**
     * Twinned picker callbacks keyed "camera", "camera_c", "photo", "photo_c", "pick_contact" and
     * "pick_contact_error". Each is filled by camera, photo or contact and read by onResult.
     */
    private HashMap callbacks = new HashMap();

    /**
     * Interval id (the Timer's hashCode) to Timer. FunctionTask also searches its values to decide
     * whether a tick may still run.
     */
    private HashMap intervalTimers = new HashMap();
    /**
     * Same id to the FunctionTask, kept so its twinned function can be released when the interval
     * is cleared.
     */
    private HashMap intervalTasks = new HashMap();
    /**
     * Message name to twinned callback, used from both addNotification and onMessage and always
     * accessed under its own monitor.
     */
    HashMap notificationCallbacks = new HashMap();

    /**
     * Created lazily. Key 1 holds the stream id of the looping sound started by playAudio, and
     * stopAudio stops that stream.
     */
    HashMap soundStreamMap = null;

    /**
     * Created lazily. Key 1 holds the SoundPool sound id from the latest load, and each playAudio
     * call overwrites it.
     */
    SparseIntArray sparseArray = null;
    SoundPool soundPool = null;
    /**
     * Fixed text passed as the only argument to the playAudio callback.
     */
    String resultData = "播放声音";

    public static final String TAG = "window";
    /**
     * Runtime in which every V8Array and V8Object built here is created.
     */
    V8 v8;

    public Window(TinyContext context, V8 v8)
    {
        this.context = context;
        this.v8 = v8;
    }

    public void addEventListener(String event, V8Function callback)
    {
    }

    /**
     * Stores one callback per message name and starts listening. Registering the same name again
     * replaces the callback and releases the old twin.
     */
    public void addNotification(String messageName, V8Function callback)
    {
        TinyLog.i(TAG, "addNotification:" + messageName + " " + callback);
        Object previous;
        synchronized (notificationCallbacks)
        {
            // The twin keeps the function alive after the script call that passed it returns and
            // its handle is released.
            previous = notificationCallbacks.put(messageName, callback.twin());
        }
        // Released after the lock is dropped, so a V8 release never runs while holding the monitor
        // onMessage also takes.
        if (previous != null)
            ((V8Function) previous).release();
        MessageManager messageManager = MessageManager.getInstance();
        // The manager is started before this Window is added as a receiver.
        messageManager.start();
        messageManager.addReceiver(this);
    }

    /**
     * Any exception from the dialog is printed and swallowed, so the script sees no error.
     */
    public void alert(Object message, V8Function... callback)
    {
        try
        {
            context.alert(message, callback);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A malformed URI throws URISyntaxException, which is printed, and nothing is opened.
     */
    public void assign(String uri)
    {
        try
        {
            context.open(new URI(uri));
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
    }

    public void back()
    {
        context.getTiny().back("");
    }

    /**
     * Only the first argument is returned to the previous page; with no arguments the empty string
     * is sent, as in back().
     */
    public void back(String... returnArgs)
    {
        String back = "";
        if (returnArgs.length > 0)
            back = returnArgs[0];

        context.getTiny().back(back);
    }

    public void camera(V8Object params, V8Function photo, V8Function close)
    {
        // Set before launching the camera so the activity result is routed to this object's
        // onResult.
        context.getTiny().setResultListener(this);
        if (params != null && params instanceof V8Object)
            context.getTiny().camera((V8Object) params);
        else
            context.getTiny().camera(null);
        // Stored after launching the camera; the result only reaches these keys later, through
        // onResult.
        replaceCallback("camera", photo.twin());
        replaceCallback("camera_c", close.twin());
    }

    /**
     * Puts the new function under the key and releases the one it displaced, unless that one was
     * already released. With no previous entry, old is null and nothing is released.
     */
    private void replaceCallback(String key, V8Function function)
    {
        Object old = callbacks.put(key, function);
        if (old instanceof V8Function && !((V8Function) old).isReleased())
            ((V8Function) old).release();
    }

    /**
     * An unknown id is a no-op. For an id from setInterval, the timer is cancelled, its entry
     * removed, and the twinned function released later on the handler.
     */
    public void clearInterval(int i)
    {
        TinyLog.i(TAG, "clearInterval:" + i + " " + intervalTimers.containsKey(i));
        if (intervalTimers.containsKey(i))
        {
            Timer timer = (Timer) intervalTimers.get(i);
            timer.cancel();
            // purge drops the cancelled task from the timer queue so it is not retained.
            timer.purge();
            intervalTimers.remove(i);
            // The timer is removed from intervalTimers first, so any tick already posted finds it
            // missing and skips the call before the release runs.
            releaseIntervalTask(i);
        }
    }

    /**
     * Same steps as clearInterval, applied to every live interval; used to stop all of them at
     * once.
     */
    public void clearIntervals()
    {
        // iterate over a copy of the keys, entries are removed inside the loop
        for (int i : new ArrayList<Integer>((Set<Integer>) intervalTimers.keySet()))
        {
            Timer timer = (Timer) intervalTimers.get(i);
            timer.cancel();
            timer.purge();
            intervalTimers.remove(i);
            releaseIntervalTask(i);
        }
    }

    /**
     * Does nothing when the id has no task. The release is posted to the context handler so it
     * queues behind work already posted there. It also checks that neither the runtime nor the
     * function is already released, so nothing is released twice.
     */
    private void releaseIntervalTask(int i)
    {
        final FunctionTask task = (FunctionTask) intervalTasks.remove(i);
        if (task == null)
            return;
        context.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!v8.isReleased() && !task.function.isReleased())
                    task.function.release();
            }
        });
    }

    public void close()
    {
        context.close();
    }

    public void closeKeyBoard()
    {
        context.getTiny().closeKeyBoard();
    }

    /**
     * Like alert, a failure is printed and not reported to the script.
     */
    public void confirm(Object message, V8Function callback)
    {
        try
        {
            context.confirm(message, callback);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Launches the contact picker. The result comes back in onResult under request code 1005 and
     * reaches the two stored callbacks.
     */
    public void contact(V8Function ok, V8Function error)
    {

        context.getTiny().setResultListener(this);
        context.getTiny().pickContact();
        replaceCallback("pick_contact", ok.twin());
        replaceCallback("pick_contact_error", error.twin());
    }

    public void copyToPasteboard(String value)
    {
        context.getTiny().copyToPasteboard(value);
    }

    public void deleteNotification()
    {
        MessageManager messageManager = MessageManager.getInstance();
        messageManager.removeReceiver(this);
    }


    /**
     * String.valueOf turns null into "null" rather than throwing.
     */
    public void info(Object value)
    {
        context.info(String.valueOf(value));
    }

    /**
     * local is parsed with Boolean.valueOf of its text, so only "true" in any letter case selects
     * true: "true" gives true, while "yes" or 1 gives false. A null local throws
     * NullPointerException from toString.
     */
    public Object loadValue(String key, Object local)
    {
        return context.getTiny().getLocalStorage().loadString(key, Boolean.valueOf(local.toString()));
    }

    /**
     * With USE_TINY_FRAME set, lockProgress is invoked by reflection on the object at the top of
     * Tiny.frameThreadLocal. Any failure there is printed and ignored; otherwise the context locks
     * its own progress.
     */
    public void lock()
    {
        if (TinyConfig.USE_TINY_FRAME)
        {
            try
            {
                Object obj = Tiny.frameThreadLocal.peek();
                Class<?> clz = Class.forName("cn.valbetor.tiny.frame.TinyFrameContext");
                Method m = clz.getDeclaredMethod("lockProgress");
                m.invoke(obj);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            context.lockProgress();
        }
    }

    /**
     * Uses the first of the two map packages that isInstallPackage reports. If neither is present,
     * it falls back to a generic geo: view intent.
     */
    public void mapNavigation(String lat, String lon, String name)
    {
        boolean amap = isInstallPackage("com.autonavi.minimap");
        boolean baidu = isInstallPackage("com.baidu.BaiduMap");
        if (amap)
        {
            try
            {
                // The app's own label is read from its package info and sent as the
                // sourceApplication parameter.
                String packName = context.context.getPackageName();
                PackageInfo pack = context.context.getPackageManager().getPackageInfo(packName, 0);
                ApplicationInfo ai = pack.applicationInfo;
                String appName = (String) context.context.getPackageManager().getApplicationLabel(ai);
                StringBuilder url = new StringBuilder();
                url.append("androidamap://viewMap?");
                url.append("sourceApplication=").append(appName);
                url.append("&poiname=").append(Uri.encode(name));
                // Latitude and longitude are parsed before appending, so non-numeric text throws
                // NumberFormatException. The catch below prints it, and no activity is started.
                url.append("&lat=").append(Double.parseDouble(lat));
                url.append("&lon=").append(Double.parseDouble(lon));
                url.append("&dev=0");
                Intent intent = Intent.getIntent(url.toString());
                context.getTiny().startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (baidu)
        {
            try
            {
                double d_lat = Double.parseDouble(lat);
                // gaoDeToBaidu takes longitude first and returns the x value at index 0 and the y
                // value at index 1. The destination below therefore writes res[1] then res[0], in
                // the latitude,longitude order.
                double[] res = gaoDeToBaidu(Double.parseDouble(lon), d_lat);
                StringBuilder url = new StringBuilder();
                url.append("intent://map/direction?");
                url.append("origin=我的位置");
                // The place name is URI-encoded here, unlike in the geo fallback.
                url.append("&destination=latlng:" + res[1] + "," + res[0] + "|name:" + Uri.encode(name));
                url.append("&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                Intent intent = Intent.getIntent(url.toString());
                context.getTiny().startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // lat, lon and name are inserted as given, with no parsing or encoding, and any parse
            // failure is left to the system.
            Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + name);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.getTiny().startActivity(intent);
        }
    }


    /**
     * Treats (gd_lon, gd_lat) as a point (x, y) and converts it to polar radius z and angle theta.
     * Each is nudged by a small sine or cosine term of the other coordinate, then converted back
     * to Cartesian, and fixed offsets are added. Index 0 comes from the cosine (the x side), index
     * 1 from the sine.
     */
    private double[] gaoDeToBaidu(double gd_lon, double gd_lat)
    {
        double[] bd_lat_lon = new double[2];
        double x = gd_lon, y = gd_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * (3.14159265358979324 * 3000.0 / 180.0));
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * (3.14159265358979324 * 3000.0 / 180.0));
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }

    /**
     * Runs gaoDeToBaidu's steps in the reverse order: offsets are subtracted first, then the sine
     * and cosine terms are subtracted from radius and angle, and no offset is added back. Latitude
     * is the first parameter here, and index 0 still holds the x result.
     */
    private double[] bdToGaoDe(double bd_lat, double bd_lon)
    {
        double[] gd_lat_lon = new double[2];
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * (3.14159265358979324 * 3000.0 / 180.0));
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * (3.14159265358979324 * 3000.0 / 180.0));
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }

    /**
     * Checks only whether the package's data directory exists on disk; PackageManager is not
     * queried.
     */
    private static boolean isInstallPackage(String packageName)
    {
        return new File("/data/data/" + packageName).exists();
    }

    @Override
    public void onMessage(final Message msg)
    {
        boolean registered;
        synchronized (notificationCallbacks)
        {
            // This first check filters out messages no callback is waiting for before anything is
            // posted.
            registered = notificationCallbacks.containsKey(msg.messageName);
        }
        if (registered)
        {
            final TmlDocument curDocument = context.getCurDocument();
            if (curDocument != null)
            {
                context.getHandler().post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // The post may run after the runtime has been torn down, so the callback
                        // is skipped in that case.
                        if (v8 == null || v8.isReleased())
                            return;
                        TinyLog.i(TAG, "onMessage thread:" + Thread.currentThread().getName());
                        V8Array parameters = new V8Array(v8);
                        Object curMsg = msg.message;
                        // V8Array extends V8Object, so arrays are tested first inside this branch.
                        // A released V8Object message leaves parameters empty, and the callback is
                        // still called with no arguments.
                        if (curMsg instanceof V8Object)
                        {
                            if (!((V8Object) curMsg).isReleased())
                            {
                                if (curMsg instanceof V8Array)
                                {
                                    V8Array arrayParam = (V8Array) curMsg;
                                    V8Array array = new V8Array(v8);
                                    for (int i = 0; i < arrayParam.length(); i++)
                                    {
                                        Object obj = arrayParam.get(i);
                                        if (obj instanceof V8Array)
                                        {
                                            // Nested values are deep-copied into this runtime with
                                            // every leaf turned to text. For example, [1,{a:true}]
                                            // arrives as ["1",{a:"true"}].
                                            array.push(Window.getArrayChildren(v8, (V8Array) obj));
                                        }
                                        else if (obj instanceof V8Object)
                                        {
                                            array.push(Window.getObjectChildren(v8, (V8Object) obj));
                                        }
                                        else
                                        {
                                            array.push(obj.toString());
                                        }
                                    }
                                    parameters.push(array);
                                }
                                else if (curMsg instanceof V8Object)
                                {
                                    V8Object objectParam = (V8Object) curMsg;
                                    V8Object object = new V8Object(v8);
                                    if (!objectParam.isReleased())
                                    {
                                        for (String key : objectParam.getKeys())
                                        {
                                            Object o = objectParam.get(key);
                                            if (o instanceof V8Array)
                                                object.add(key, getArrayChildren(v8, (V8Array) o));
                                            else if (o instanceof V8Object)
                                                object.add(key, getObjectChildren(v8, (V8Object) o));
                                            else
                                                object.add(key, o.toString());
                                        }
                                        parameters.push(object);
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Plain values arrive as their toString text, and null as "null".
                            parameters.push(String.valueOf(curMsg));
                        }
                        // The callback is looked up again at run time, because addNotification may
                        // have replaced it since the check above.
                        V8Function callback;
                        synchronized (notificationCallbacks)
                        {
                            callback = (V8Function) notificationCallbacks.get(msg.messageName);
                        }
                        curDocument.getScriptExecutor().call(callback, parameters);
                    }
                });
            }
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Object data)
    {
        TinyLog.i(TAG, requestCode + " " + resultCode);
        if (requestCode == 1001)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Does nothing when photo() was never called, because the key is then absent.
                if (callbacks.get("photo") != null)
                {
                    TmlDocument curDocument = context.getCurDocument();

                    if (curDocument != null)
                    {
                        V8Array array = new V8Array(v8);
                        // A String result is passed as one text argument and a List as a converted
                        // V8Array. Any other type calls the callback with an empty argument array.
                        if (data instanceof String)
                            array.push(data.toString());
                        if (data instanceof List)
                            array.push(V8ObjectUtils.toV8Array(v8, (List<Object>) data));
                        curDocument.getScriptExecutor().call((V8Function) callbacks.get("photo"), array);
                    }
                }
            }
            else
            {
                if (callbacks.get("photo_c") != null)
                {
                    TmlDocument curDocument = context.getCurDocument();
                    if (curDocument != null)
                        curDocument.getScriptExecutor().call((V8Function) callbacks.get("photo_c"), null);
                }
            }
        }

        if (requestCode == 1000)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (callbacks.get("camera") != null)
                {
                    TmlDocument curDocument = context.getCurDocument();
                    if (curDocument != null)
                    {
                        V8Array array = new V8Array(v8);
                        // Camera results are always passed as their toString text.
                        array.push(data.toString());
                        curDocument.getScriptExecutor().call((V8Function) callbacks.get("camera"), array);
                    }
                }
            }
            else
            {
                if (callbacks.get("camera_c") != null)
                {
                    TmlDocument curDocument = context.getCurDocument();
                    if (curDocument != null)
                        curDocument.getScriptExecutor().call((V8Function) callbacks.get("camera_c"), null);
                }
            }
        }

        if (requestCode == 1003)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (callbacks.get("photo") != null)
                {
                    TmlDocument curDocument = context.getCurDocument();

                    if (curDocument != null)
                    {
                        V8Array array = new V8Array(v8);
                        if (data instanceof String)
                            array.push(data.toString());
                        if (data instanceof List)
                            array.push(V8ObjectUtils.toV8Array(v8, (List<Object>) data));
                        curDocument.getScriptExecutor().call((V8Function) callbacks.get("photo"), array);
                    }
                }
            }
            else
            {
                if (callbacks.get("photo_c") != null)
                {
                    TmlDocument curDocument = context.getCurDocument();
                    if (curDocument != null)
                        curDocument.getScriptExecutor().call((V8Function) callbacks.get("photo_c"), null);
                }
            }
        }
        if (requestCode == 1002)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (callbacks.get("camera") != null)
                {
                    TmlDocument curDocument = context.getCurDocument();
                    if (curDocument != null)
                    {
                        V8Array array = new V8Array(v8);
                        array.push(data.toString());
                        curDocument.getScriptExecutor().call((V8Function) callbacks.get("camera"), array);
                    }
                }
            }
            else
            {
                if (callbacks.get("camera_c") != null)
                {
                    TmlDocument curDocument = context.getCurDocument();
                    if (curDocument != null)
                        curDocument.getScriptExecutor().call((V8Function) callbacks.get("camera_c"), null);
                }
            }
        }
        if (requestCode == 1005)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (callbacks.get("pick_contact") != null)
                {
                    TmlDocument curDocument = context.getCurDocument();
                    if (curDocument != null)
                    {
                        Intent intent = (Intent) data;
                        Uri uri = intent.getData();
                        // Casts context.context to Activity, so the owning context must be an
                        // Activity. The picked contact's URI is queried and its first row read for
                        // name and id.
                        Cursor c = ((Activity) context.context).managedQuery(uri, null, null, null, null);
                        c.moveToFirst();
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        // getContactPhone reads the same cursor row to look up that contact's
                        // numbers.
                        V8Array mobiles = getContactPhone(c);
                        V8Object contact = new V8Object(v8);
                        contact.add("id", id);
                        contact.add("name", name);
                        contact.add("mobile", mobiles);
                        V8Array array = new V8Array(v8);
                        array.push(contact);

                        curDocument.getScriptExecutor().call((V8Function) callbacks.get("pick_contact"), array);
                    }
                }
            }
            else
            {
                // On cancel, the error callback receives a single fixed text argument.
                TmlDocument curDocument = context.getCurDocument();
                if (curDocument != null)
                {
                    V8Array array = new V8Array(v8);
                    array.push("取消");
                    curDocument.getScriptExecutor().call((V8Function) callbacks.get("pick_contact_error"), array);
                }
            }
        }
    }

    /**
     * 获取联系人电话
     */
    private V8Array getContactPhone(Cursor cursor)
    {
        // HAS_PHONE_NUMBER from the contact row gates the second query. With 0, an empty array is
        // returned.
        int phoneCount = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
        V8Array array = new V8Array(v8);
        if (phoneCount > 0)
        {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Queries the phone data table for every row whose CONTACT_ID matches this contact.
            Cursor phone = ((Activity) context.context).getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactId}, null);
            if (phone.moveToFirst())
            {
                for (; !phone.isAfterLast(); phone.moveToNext())
                {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    // Only rows whose TYPE is 2 (ContactsContract Phone.TYPE_MOBILE) are added, so
                    // other numbers of the contact are left out.
                    int typeindex = phone.getInt(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String phoneNumber = phone.getString(index);
                    switch (typeindex)
                    {
                        case 2:
                            array.push(phoneNumber);
                            break;
                    }
                }
            }
            // The phone cursor is closed here once the loop ends.
            if (!phone.isClosed())
                phone.close();
        }
        return array;
    }


    public void open(String uri)
    {
        try
        {
            TinyLog.i(TAG, "open:" + uri);
            context.open(new URI(uri));
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Both size flags are passed as true, meaning width and height are taken as absolute numbers.
     */
    public void open(String uri, int width, int height)
    {
        try
        {
            context.open(new URI(uri), width, height, true, true);
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A size ending in "%" is a share of the visible display frame; any other value is parsed as a
     * plain number. For example, width "50%" on a frame 1080 wide gives 540 with type1 false,
     * while "300.7" gives 300 with type1 true. Extra params are forwarded unchanged.
     */
    public void open(String uri, Object width, Object height, String... params)
    {
        try
        {
            int realWidth = 0;
            int realHeight = 0;
            boolean type1 = false;
            boolean type2 = false;
            Rect frame = new Rect();
            context.getRootPanel().getWindowVisibleDisplayFrame(frame);
            if (width.toString().indexOf("%") != -1)
            {
                // Drops only the last character, so "%" must be the final character: "50%" becomes
                // "50".
                String strWidth = width.toString().substring(0, width.toString().length() - 1);
                realWidth = (int) ((Float.parseFloat(strWidth) / 100f) * frame.width());
            }
            else
            {
                type1 = true;
                realWidth = (int) Float.parseFloat(width.toString());
            }
            if (height.toString().indexOf("%") != -1)
            {
                String strHeight = height.toString().substring(0, height.toString().length() - 1);
                realHeight = (int) ((Float.parseFloat(strHeight) / 100f) * frame.height());
            }
            else
            {
                type2 = true;
                realHeight = (int) Float.parseFloat(height.toString());
            }
            context.open(new URI(uri), realWidth, realHeight, type1, type2, params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same size rules as the Object overload, but without forwarding extra params. Any parse
     * failure is printed, and nothing is opened.
     */
    public void open(String uri, String width, String height)
    {
        try
        {
            int realWidth = 0;
            int realHeight = 0;
            boolean type1 = false;
            boolean type2 = false;
            Rect frame = new Rect();
            context.getRootPanel().getWindowVisibleDisplayFrame(frame);
            if (width.indexOf("%") != -1)
                realWidth = (int) ((Float.parseFloat(width.substring(0, width.length() - 1)) / 100f) * frame.width());
            else
            {
                type1 = true;
                realWidth = (int) Float.parseFloat(width);
            }

            if (height.indexOf("%") != -1)
                realHeight = (int) ((Float.parseFloat(height.substring(0, height.length() - 1)) / 100f) * frame.height());
            else
            {
                type2 = true;
                realHeight =
                        (int) Float.parseFloat(height);
            }
            context.open(new URI(uri), realWidth, realHeight, type1, type2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void openKeyBoard()
    {
        context.getTiny().openKeyBoard();
    }


    /**
     * Returns the page parameter from TinyConfig. A V8Array or V8Object is deep-copied into this
     * runtime with leaves as text, and any other value is returned unchanged.
     */
    public Object param()
    {
        Object param = context.getTinyConfig().param;
        if (param instanceof V8Array)
        {
            V8Array arrayParam = (V8Array) context.getTinyConfig().param;
            V8Array array = new V8Array(v8);
            for (int i = 0; i < arrayParam.length(); i++)
            {
                Object obj = arrayParam.get(i);
                if (obj instanceof V8Array)
                {
                    array.push(getArrayChildren(v8, (V8Array) obj));
                }
                else if (obj instanceof V8Object)
                {
                    array.push(getObjectChildren(v8, (V8Object) obj));
                }
                else
                {
                    array.push(obj.toString());
                }
            }
            param = array;
        }
        else if (param instanceof V8Object)
        {
            V8Object objectParam = (V8Object) context.getTinyConfig().param;
            V8Object object = new V8Object(v8);
            for (String key : objectParam.getKeys())
            {
                Object o = objectParam.get(key);
                if (o instanceof V8Array)
                    object.add(key, getArrayChildren(v8, (V8Array) o));
                else if (o instanceof V8Object)
                    object.add(key, getObjectChildren(v8, (V8Object) o));
                else
                    object.add(key, o.toString());
            }
            param = object;
        }
        return param;
    }

    /**
     * Recursively copies an array into v8. Nested arrays and objects are copied the same way, and
     * every other element becomes its toString text, so a null element would throw. The caller
     * owns the returned array.
     */
    public static V8Array getArrayChildren(V8 v8, V8Array params)
    {
        V8Array array = new V8Array(v8);
        for (int i = 0; i < params.length(); i++)
        {
            Object obj = params.get(i);
            if (obj instanceof V8Array)
            {
                array.push(getArrayChildren(v8, (V8Array) obj));
            }
            else if (obj instanceof V8Object)
            {
                array.push(getObjectChildren(v8, (V8Object) obj));
            }
            else
            {
                array.push(obj.toString());
            }
        }
        return array;
    }

    /**
     * Object counterpart of getArrayChildren, copying keys in the order getKeys returns them; for
     * example, {n:2} becomes {n:"2"}.
     */
    public static V8Object getObjectChildren(V8 v8, V8Object params)
    {
        V8Object object = new V8Object(v8);
        for (String key : params.getKeys())
        {
            Object o = params.get(key);
            if (o instanceof V8Array)
                object.add(key, getArrayChildren(v8, (V8Array) o));
            else if (o instanceof V8Object)
                object.add(key, getObjectChildren(v8, (V8Object) o));
            else
                object.add(key, o.toString());
        }
        return object;
    }

    public void photo(V8Object params, V8Function photo, V8Function close)
    {
        // Same order as camera: the listener is set, the picker launched, then the callbacks
        // stored for onResult.
        context.getTiny().setResultListener(this);
        if (params != null && params instanceof V8Object)
            context.getTiny().photo((V8Object) params);
        else
            context.getTiny().photo(null);
        replaceCallback("photo", photo.twin());
        replaceCallback("photo_c", close.twin());
    }

    public void playAudio(V8Object params, V8Function callback)
    {
        // With null params, loop and url stay empty, and openFd is asked for an empty asset path.
        String loop = "";
        String url = "";
        String mAppPackageName = context.getTiny().getContext().getPackageName();
        if (params != null)
        {
            loop = params.getString("loop");
            url = params.getString("url");
            int i = url.indexOf("file:///");
            if (i > -1)
            {
                url = url.substring(i + "file:///".length());
            }
        }
        try
        {
            if (soundStreamMap == null)
                soundStreamMap = new HashMap();

            if (sparseArray == null)
                sparseArray = new SparseIntArray();

            // Created once and reused, with at most two simultaneous streams.
            if (soundPool == null)
                soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

            // A package context for this app's own package supplies the AssetManager that resolves
            // the path.
            AssetManager assetManager = context.getTiny().getContext().createPackageContext(mAppPackageName, Context.CONTEXT_IGNORE_SECURITY).getAssets();
            AssetFileDescriptor fileDescriptor = assetManager.openFd(url);
            // Each call loads the asset again and stores the new sound id under key 1.
            sparseArray.put(1, soundPool.load(fileDescriptor, 1));
            fileDescriptor.close();
            // SoundPool.load returns before loading completes, so the thread waits 200 ms before
            // playing.
            Thread.sleep(200);
            if (loop.equals("true"))
            {
                // Any previously started looping stream is stopped first, so only one loop plays
                // at a time.
                if (soundStreamMap.size() > 0)
                {
                    soundPool.stop((Integer) soundStreamMap.get(1));
                    soundStreamMap.clear();
                }
                // A loop count of -1 repeats until stopAudio. Only loop "true" starts a stream;
                // otherwise the sound is only loaded.
                int streamId = soundPool.play(sparseArray.get(1), 20, 20, 1, -1, 1.0f);
                soundStreamMap.put(1, streamId);
            }
            V8Array v8Array = new V8Array(v8);
            v8Array.push(resultData);
            // The callback is called directly on the calling thread, not through the script
            // executor.
            callback.call(v8, v8Array);
        }
        catch (PackageManager.NameNotFoundException e)
        {

            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts through MessageManager to every receiver, including other Windows. A V8Object
     * value is twinned so it stays valid after this call returns.
     */
    public void postNotification(String messageName, Object value)
    {
        TinyLog.i(TAG, "postNotification:" + messageName + " " + value);
        MessageManager messageManagerClient = MessageManager.getInstance();
        messageManagerClient.start();
        Message msg = new Message();
        msg.messageType = 0;
        msg.messageName = messageName;
        if (value instanceof V8Object)
            msg.message = ((V8Object) value).twin();
        else
            msg.message = value;
        messageManagerClient.sendMessage(msg);
    }

    public void removeValue(String key, Object local)
    {
        context.getTiny().getLocalStorage().removeString(key, Boolean.valueOf(local.toString()));
    }

    /**
     * The value is stored as its toString text. local follows the same Boolean.valueOf rule as
     * loadValue.
     */
    public void saveValue(String key, Object value, Object local)
    {
        context.getTiny().getLocalStorage().saveString(key, value.toString(), Boolean.valueOf(local.toString()));
    }

    /**
     * Returns the Timer's hashCode as the interval id. The delay is 0, so the first tick runs at
     * once: with interval 1000, ticks come at 0, 1000, 2000 ms and so on, until clearInterval.
     */
    public int setInterval(V8Function callback, long interval)
    {
        FunctionTask functionTask = new FunctionTask(callback.twin());
        Timer timer = new Timer();
        // Linking the timer lets each posted tick check whether the interval is still registered.
        functionTask.interval = timer;
        timer.schedule(functionTask, 0, interval);
        int hashCode = timer.hashCode();
        intervalTimers.put(hashCode, timer);
        intervalTasks.put(hashCode, functionTask);
        return hashCode;
    }

    public void setRsaPublickKey(String key)
    {
        publicKey = key;
    }

    public void setTimeout(V8Function callback, long intervel)
    {
        // A one-shot timer. The task's interval field stays null, so its posted call always runs.
        // Cancelling the timer after the task runs ends its thread.
        final FunctionTask functionTask = new FunctionTask(callback.twin());
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                functionTask.run();
                timer.cancel();
            }
        }, intervel);
    }

    /**
     * Posts each run to the current document's handler so the V8 call happens on that thread, not
     * on the Timer thread.
     */
    class FunctionTask extends TimerTask
    {
        V8Function function;
        // The interval's timer: a tick already posted when the interval is cleared is dropped.
        Timer interval;

        public FunctionTask(V8Function function)
        {
            this.function = function;
        }

        @Override
        public void run()
        {
            // With no current document, the tick is skipped entirely.
            final TmlDocument curDocument = context.getCurDocument();
            if (curDocument != null)
            {
                curDocument.getContext().getHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A null interval marks a setTimeout task, which always runs.
                        if (interval == null || intervalTimers.containsValue(interval))
                            curDocument.getScriptExecutor().call(function, null);
                    }
                });
            }
        }
    }


    /**
     * "true" repeats the pattern (no delay, then 300 ms of vibration) from index 0 until
     * stopVibrate. "false" plays it once, and any other text does nothing.
     */
    public void startVibrate(String str)
    {
        Vibrator vibrator = (Vibrator) context.getTiny().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (!TextUtils.isEmpty(str))
        {
            if (str.equals("true"))
                vibrator.vibrate(new long[]{0, 300}, 0);
            else if (str.equals("false"))
                vibrator.vibrate(new long[]{0, 300}, -1);
        }
    }

    public void stopAudio()
    {
        // Does nothing until playAudio has started a looping stream.
        if (soundStreamMap != null && soundStreamMap.size() > 0)
        {
            soundPool.stop((Integer) soundStreamMap.get(1));
            soundStreamMap.clear();
        }
    }

    public void stopVibrate()
    {
        Vibrator vibrator = (Vibrator) context.getTiny().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Cancels both repeating and one-shot vibration started by startVibrate.
        vibrator.cancel();
    }

    public void tel(Object phone)
    {
        // Any value is dialled as its toString text, so numbers and strings are both accepted.
        context.getTiny().phone(phone.toString());
    }

    public void unlock()
    {
        // Mirrors lock, invoking unlockProgress on the same frame object or on the context.
        if (TinyConfig.USE_TINY_FRAME)
        {
            try
            {
                Object obj = Tiny.frameThreadLocal.peek();
                Class<?> clz = Class.forName("cn.valbetor.tiny.frame.TinyFrameContext");
                Method m = clz.getDeclaredMethod("unlockProgress");
                m.invoke(obj);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            context.unlockProgress();
        }
    }
}
