/*
 * Writes appointment events into the system calendar provider and deletes them by exact title.
 * addCalendarEvent checks both calendar permissions, then resolves a calendar id: the first
 * calendar the provider returns, or else a newly inserted local calendar. It then inserts a
 * one-hour event and a reminder row that points at the new event's id. Each provider call is
 * wrapped in a try/catch that prints the stack trace, so on failure nothing reaches the caller and
 * at most the event row exists without its reminder.
 */
package com.renbeza.employe.tool;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.TimeZone;

/**
 * Appointment reminders in the system calendar. Events are found again by their title, so
 * deleting by title before adding replaces an older reminder for the same visit.
 */
public class CalendarUtil {

    /**
     * Used as the account name, the owner account and a URI query parameter when the local
     * calendar is created; all three must agree for the sync-adapter insert.
     */
    private static final String ACCOUNT_NAME = "employe@renbeza";
    /**
     * A local account type keeps the created calendar off any synced account.
     */
    private static final String ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;
    private static final String CALENDAR_NAME = "工单预约";
    /** An event lasts one hour. */
    private static final long EVENT_LENGTH = 60 * 60 * 1000L;

    /**
     * Adds an event at startMillis with an alarm at the start. Nothing happens without the
     * calendar permissions.
     */
    public static void addCalendarEvent(Context context, String title, String location, String description, long startMillis) {
        if (!hasPermission(context)) {
            return;
        }
        // Returns -1 when no calendar exists and none could be created.
        long calendarId = checkAndAddCalendarAccount(context);
        if (calendarId < 0) {
            return;
        }
        try {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.EVENT_LOCATION, location);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, startMillis);
            // The end is start plus 3,600,000 ms, so a 10:00 start ends at 11:00.
            event.put(CalendarContract.Events.DTEND, startMillis + EVENT_LENGTH);
            // This flag marks the event as having reminders, which the reminder row inserted below
            // supplies.
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            // A null URI means the provider rejected the insert, so there is no event id to attach
            // a reminder to.
            if (eventUri == null) {
                return;
            }
            ContentValues reminder = new ContentValues();
            // The new event's id is the last path segment of the returned URI, e.g.
            // ".../events/42" gives 42.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            // Zero minutes makes the alert fire at the event start.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every event with this title.
     */
    public static void deleteCalendarEvent(Context context, String title) {
        // An empty title returns early instead of deleting every event whose title is empty.
        if (!hasPermission(context) || TextUtils.isEmpty(title)) {
            return;
        }
        try {
            // The selection does not restrict the calendar, so same-titled events in any calendar
            // are deleted too, including events the app did not create.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=?", new String[]{title});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean hasPermission(Context context) {
        // Both read and write are required; the query in firstCalendarId needs read, and the
        // inserts and deletes need write.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /** The first calendar on the device, or a local one made for the app; -1 when neither works. */
    private static long checkAndAddCalendarAccount(Context context) {
        // This may be a calendar of a synced account, so events added there can sync off the
        // device.
        long id = firstCalendarId(context);
        if (id >= 0) {
            return id;
        }
        return addCalendarAccount(context);
    }

    private static long firstCalendarId(Context context) {
        Cursor cursor = null;
        try {
            // There is no sort order, so "first" is whatever row the provider returns first.
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early return of the
            // id.
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    private static long addCalendarAccount(Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
            values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
            values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
            values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
            values.put(CalendarContract.Calendars.VISIBLE, 1);
            // An ARGB value whose alpha byte FF makes the color opaque.
            values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF2196F3);
            values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
            // The provider only accepts new calendars from a sync adapter, so the URI marks the
            // caller as one and names the account it belongs to.
            Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                    .build();
            Uri result = context.getContentResolver().insert(uri, values);
            // The new calendar's id is the last path segment of the returned URI, read the same
            // way as the event id above.
            return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
