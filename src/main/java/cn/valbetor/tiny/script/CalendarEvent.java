/*
 * Bridges script calls to the Android calendar. insert writes an event row through the content
 * resolver, adds a reminder row when alarm is set, and reports to the script's success or error
 * function. open launches a viewer for an existing event. zip is a static helper that packs files
 * found under CrashHandler.PATH into one archive. Times arrive as text in the year-month-day
 * hour:minute form and are parsed into epoch milliseconds by the shared format field.
 */
package cn.valbetor.tiny.script;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import cn.valbetor.tiny.CrashHandler;
import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CalendarEvent extends ScriptEmbedObject {
    public static final String calenderEventURL = "content://com.android.calendar/events";
    public static final String calenderReminderURL = "content://com.android.calendar/reminders";
    private V8Function error;
    private V8Function success;
    String pattern = "yyyy-MM-dd HH:mm";
    /**
     * Shared by open and insert. SimpleDateFormat keeps parse state, so parsing calls on one
     * instance must not run concurrently.
     */
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);


    @Override
    public String getClassName() {
        return "CalendarEvent";
    }

    @Override
    public String init(V8Object worker, String... params) {
        return null;
    }


    public void open(V8Object data) {

        // Start and end are read from the nested "data" object, while calendar_id is read from the
        // outer object passed in.
        V8Object eventInfo = data.getObject("data");

        try{

            Date start = format.parse(eventInfo.getString("start"));
            Date end = format.parse(eventInfo.getString("end"));


            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("content://com.android.calendar/events/" + data.getInteger("calendar_id")));
            // Starting an activity from a context that is not an Activity requires this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("beginTime", start.getTime());
            intent.putExtra("endTime", end.getTime());
            tiny.getContext().startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void zip(String[] files, String zipFile) throws IOException {
        BufferedInputStream origin = null;
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFile)));
        try {
            byte data[] = new byte[BUFFER_SIZE];

            for (int i = 0; i < files.length; i++) {
                // Each name is appended directly to CrashHandler.PATH, so names are relative to
                // that prefix.
                FileInputStream fi = new FileInputStream(CrashHandler.PATH + files[i]);
                origin = new BufferedInputStream(fi, BUFFER_SIZE);
                try {
                    // The entry keeps only the part after the last slash, e.g. "logs/a.txt"
                    // becomes "a.txt". A name with no slash is used whole, since lastIndexOf
                    // returns -1. Two inputs with the same base name give a duplicate entry, which
                    // ZipOutputStream rejects with an exception.
                    ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;
                    // Copies in chunks of up to BUFFER_SIZE (1024) bytes until read returns -1 at
                    // end of file.
                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }
                }
                finally {
                    // Closing each input in its own finally frees it even when the copy throws.
                    // The outer finally then closes the archive.
                    origin.close();
                }
            }
        }
        finally {
            out.close();
        }
    }
    private static final int BUFFER_SIZE = 1024;

    public void insert(V8Object data) {


        // Both callbacks are optional. The finally block releases and clears both fields, so a
        // call without them does not reuse another call's functions.
        if (data.contains("success")) {
            success = (V8Function) data.get("success");
        }
        if (data.contains("error")) {
            error = (V8Function) data.get("error");
        }
        V8Object obj = null;
        try {
            ContentValues eventInfo = new ContentValues();

            obj = data.getObject("data");

            //组装参数
            String title = obj.getString("title");
            String description = obj.getString("description");

            eventInfo.put(CalendarContract.Events.TITLE, title);
            eventInfo.put(CalendarContract.Events.DESCRIPTION, description);
            // Every event goes to calendar id 1, whatever the script passes.
            eventInfo.put(CalendarContract.Events.CALENDAR_ID, "1");
            if (obj.contains("location")) {
                eventInfo.put(CalendarContract.Events.EVENT_LOCATION, obj.getString("location"));
            }
            eventInfo.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            eventInfo.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
            // A start or end that fails to parse is only printed, and the insert goes ahead
            // without that field.
            try {
                Date start = format.parse(obj.getString("start"));
                eventInfo.put(CalendarContract.Events.DTSTART, start.getTime());
                Date end = format.parse(obj.getString("end"));
                eventInfo.put(CalendarContract.Events.DTEND, end.getTime());
            }catch (ParseException e){
                e.printStackTrace();
            }

            boolean alarm = obj.getBoolean("alarm");
            // With alarm true, the event is flagged here. A reminder row is added once the event
            // ID is known, with "minutes" as the minutes before the start.
            if (alarm) {
                eventInfo.put(CalendarContract.Events.HAS_ALARM, 1);
            }

            ContentResolver resolver = tiny.getContext().getContentResolver();
            Uri uri = resolver.insert(Uri.parse(calenderEventURL), eventInfo);
            // The new row's ID is the last segment of the returned URI, e.g. an events URI ending
            // in /42 gives 42. It is written back into data as calendar_id.
            long eventID = Long.parseLong(uri.getLastPathSegment());
            TinyLog.d("CalendarEvent","Create Calendar()->calendar_id = " + eventID);
            data.add("calendar_id", eventID);

            if(alarm){
                ContentValues reminders = new ContentValues();
                reminders.put(CalendarContract.Reminders.EVENT_ID,eventID);
                reminders.put(CalendarContract.Reminders.MINUTES,obj.getInteger("minutes"));
                tiny.getContext().getContentResolver().insert(Uri.parse(calenderReminderURL), reminders);
            }

            // The success function receives the literal string "success", not the event ID.
            V8Array params = new V8Array(v8).push("success");

            try {
                success.call(v8, params);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                params.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The error function receives the exception's message, which may be null.
            V8Array params = new V8Array(v8).push(e.getMessage());
            try {
                error.call(v8, params);
            } catch (Exception e1) {
                e1.printStackTrace();

            } finally {
                params.release();
            }
        } finally {
            // Runs after either path, so each handle taken in this call is released once, and both
            // callback fields end as null.
            if (obj != null) {
                obj.release();
            }
            if (success != null) {
                success.release();
                success = null;
            }
            if (error != null) {
                error.release();
                error = null;
            }
        }

    }
}
