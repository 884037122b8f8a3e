/*
 * Static helpers for an Android app covering storage and network checks, simple dialogs, calendar
 * comparisons, date and time formatting, alarm cancellation, rounded bitmaps, folder deletion,
 * gender code mapping, input validation and a shared thread pool. The class keeps no instance
 * state. The only state shared across calls is the lazily built thread pool and values kept
 * through PreferenceManager: the alarm id counter, the account id and the contraction timer keys.
 * notificationAlert calls checkMediclinicAlreadyRunning from a background thread to decide when to
 * stop the sound early. Formatters that take no explicit locale follow the process default, which
 * setLocaleForCalculations can switch to US.
 */
package com.quadalia.mediclinic.Utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quadalia.mediclinic.Activities.TimeAlarm;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;

import java.io.File;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class MediclinicUtils {

    /**
     * Pool sizing for getCommonThreadPoolExecutor: 60 core threads, up to 80 in total, and a work
     * queue also capped at 80 entries.
     */
    static final int corePoolSize = 60;
    static final int maximumPoolSize = 80;
    static final int keepAliveTime = 10;
    /**
     * Created on first use by getCommonThreadPoolExecutor, then returned to every later caller.
     */
    static ThreadPoolExecutor threadPoolExecutor;

    public static long getBytesAvailable() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both factors are cast to long before multiplying, so large volumes do not overflow int;
        // for example 1,000,000 free blocks of 4096 bytes gives 4,096,000,000, which is past the
        // int range.
        return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
    }

    public static boolean isSdCardMounted() {
        // Only the fully mounted state counts, so read-only media or removed storage gives false.
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales by the screen density; at a density of 2.0, 16 dip becomes 32 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Shows a custom dialog with the message and a single OK button that dismisses it.
     */
    public static void show_dialog(final Context con, String title, String msg) {

        final MediclinicCustomDialog dialog = new MediclinicCustomDialog(con);
        dialog.setMessage(msg);
        dialog.setMiddleButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Resource ids of zero or below are skipped and become empty strings; the texts are resolved
     * before delegating to the string overload.
     */
    public static void show_dialog(Context con, int resorurceIdTitle, int resorurceIdMessege) {
        String msgTextTitle = "";

        if (resorurceIdTitle > 0) {
            msgTextTitle = con.getResources().getString(resorurceIdTitle);
        }

        String msgText = "";
        if (resorurceIdMessege > 0) {
            msgText = con.getResources().getString(resorurceIdMessege);
        }
        show_dialog(con, msgTextTitle, msgText);
    }

    /**
     * Returns true when the given moment is now or later; month is the zero-based Calendar.MONTH
     * value.
     */
    public static boolean validDate(int day, int month, int year, int hr, int min) {
        // Calendar starts from the current time, so seconds and milliseconds keep their values
        // from the moment of creation. When the input minute is the current minute, the result can
        // therefore go either way.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.HOUR_OF_DAY, hr);
        c.set(Calendar.MINUTE, min);

        Calendar currentCal = Calendar.getInstance();
        if (c.getTimeInMillis() >= currentCal.getTimeInMillis()) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when hr2:min2 is the same as or later than hr1:min1 on the given day; for
     * example 8:30 against 9:00 gives true and 9:00 against 8:30 gives false.
     */
    public static boolean compareTime(int day, int month, int year,
                                      int hr1, int min1, int hr2, int min2) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.HOUR_OF_DAY, hr1);
        c.set(Calendar.MINUTE, min1);

        Calendar c2 = Calendar.getInstance();

        c2.set(Calendar.DAY_OF_MONTH, day);
        c2.set(Calendar.MONTH, month);
        c2.set(Calendar.YEAR, year);
        c2.set(Calendar.HOUR_OF_DAY, hr2);
        c2.set(Calendar.MINUTE, min2);

        if (c2.getTimeInMillis() < c.getTimeInMillis()) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Both calendars have their time of day zeroed, so only day, month and year decide equality.
     */
    public static boolean isDateEqual(int day1, int month1, int year1, int day2,
                                      int month2, int year2) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day1);
        c.set(Calendar.MONTH, month1);
        c.set(Calendar.YEAR, year1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.DAY_OF_MONTH, day2);
        c2.set(Calendar.MONTH, month2);
        c2.set(Calendar.YEAR, year2);
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);

        if (c2.getTimeInMillis() == c.getTimeInMillis()) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the second date is on or before the first, which includes equal dates, so
     * it reads as "first date is not earlier".
     */
    public static boolean isDateGreater(int day1, int month1, int year1,
                                        int day2, int month2, int year2) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day1);
        c.set(Calendar.MONTH, month1);
        c.set(Calendar.YEAR, year1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.DAY_OF_MONTH, day2);
        c2.set(Calendar.MONTH, month2);
        c2.set(Calendar.YEAR, year2);
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);
        if (c2.getTimeInMillis() <= c.getTimeInMillis()) {

            return true;
        } else {
            return false;
        }

    }

    public static String getDateTimeInString(Long timeStamp, String atInfix) {
        Date date = new Date(timeStamp);
        // atInfix goes straight into the pattern, so letters in it act as format letters unless
        // the caller quotes them; passing "'at'" yields "dd.MM.yyyy at HH:mm".
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy " + atInfix + " HH:mm");
        return dateFormatter.format(date);
    }

    public static String getDateInStringMonths(Long timeStamp) {
        Date date = new Date(timeStamp);
        // Month names come from the default locale, which setLocaleForCalculations may have set to
        // US.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMMM yyyy");
        return dateFormatter.format(date);
    }

    public static String getDateInString(Long timeStamp, String delimiter) {
        Date date = new Date(timeStamp);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd" + delimiter + "MM" + delimiter + "yyyy");
        return dateFormatter.format(date);
    }

    public static String getTimeInString(Long timeStamp, String delimiter) {
        Date date = new Date(timeStamp);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("hh" + delimiter + "mm a");
        // hh:mm AM - 12 hour
        // HH:mm - 24 hour
        return dateFormatter.format(date).replace("AM", "am").replace("PM", "pm");
    }

    /**
     * Zero-pads both parts to two digits, so (9, 5) gives "09:05" and (14, 30) gives "14:30";
     * values are not range-checked.
     */
    public static String getTimeString(int sHour, int sMin) {
        StringBuffer strDate = new StringBuffer();
        if (sHour < 10) {
            strDate.append("0");
        }
        strDate.append(sHour);
        strDate.append(":");

        if (sMin < 10) {
            strDate.append("0");
        }
        strDate.append(sMin);
        return strDate.toString();
    }

    public static String getDateString(int day, int month, int year) {
        StringBuffer strDate = new StringBuffer();
        // Built from an int, so the string is never empty; only single-digit days get the leading
        // zero.
        String daystring = (day + "");
        if (!TextUtils.isEmpty(daystring) && daystring.length() < 2) {
            daystring = "0" + daystring;
        }
        strDate.append(daystring);
        strDate.append(" ");
        // month is used directly as an index into Constants.CALENDAR_MONTHS.
        strDate.append(Constants.CALENDAR_MONTHS[month]);
        strDate.append(" ");
        strDate.append(year);

        return strDate.toString();
    }

    // Vibrates or plays the alert sound depending on the ringer mode
    public static void notificationAlert(final Context context) {
        final AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Silent mode does nothing, vibrate mode vibrates for 500 ms, and normal mode tries to
        // play a sound and also vibrates.
        int currentRingerMode = audioManager.getRingerMode();
        switch (currentRingerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                Vibrator vibrator = (Vibrator) context
                        .getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
                break;

            case AudioManager.RINGER_MODE_NORMAL: {
                // Falls back from the default alarm sound to the notification sound and then to
                // the ringtone when a default is not set.
                Uri alert = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_ALARM);
                if (alert == null) {
                    alert = RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    if (alert == null) {
                        alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    }
                }
                final MediaPlayer mMediaPlayer = new MediaPlayer();
                boolean prepared = false;

                try {
                    mMediaPlayer.setDataSource(context, alert);

                    // Plays only when the alarm stream volume is above zero. Only then is prepared
                    // set, which later decides whether the stop thread starts.
                    if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        prepared = true;
                    }
                } catch (IOException e) {
                    // An I/O failure leaves prepared false, so no stop thread runs, but the
                    // vibration below still happens.
                    ;
                }
                vibrator = (Vibrator) context
                        .getSystemService(Context.VIBRATOR_SERVICE);
                // Stops the sound when it ends, or after 5 seconds once the calendar screen is on top
                Thread soundStopThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            int waited = 0;
                            // Polls once a second up to the sound's duration in milliseconds.
                            // waited moves in steps of 1000, so the early exit first becomes
                            // possible at 6000; a 3000 ms sound is stopped after three sleeps.
                            while (waited < mMediaPlayer.getDuration()) {
                                ComponentName topObservedActivity = MediclinicUtils
                                        .checkMediclinicAlreadyRunning(context);
                                String clsActName = topObservedActivity.getShortClassName();
                                if (waited > 5000
                                        && clsActName.contains("CalendarActivity")) {
                                    break;
                                }
                                sleep(1000);
                                waited += 1000;
                            }
                            // Runs after the loop ends or breaks; an interrupt during sleep skips
                            // it.
                            mMediaPlayer.stop();
                        } catch (InterruptedException e) {
                            ;
                        }
                    }
                };
                // The stop thread is started only when playback actually began.
                if (prepared) {
                    soundStopThread.start();
                }
                vibrator.vibrate(500);
            }
            break;

        }

    }

    // Returns the top activity when the app's process is running, otherwise null
    public static ComponentName checkMediclinicAlreadyRunning(Context context) {
        ComponentName topObservedActivity = null;
        final String mediclinic = "com.quadalia.mediclinic";
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
        // Matches the process by exact name against the package string.
        for (ActivityManager.RunningAppProcessInfo proc : procList) {
            if (mediclinic.equals(proc.processName)) {
                // getRunningTasks(1) gives only the most recent task, and its top activity is
                // returned as is, without checking which package it belongs to.
                ActivityManager.RunningTaskInfo task = (manager.getRunningTasks(1)).get(0);
                topObservedActivity = task.topActivity;
                return topObservedActivity;
            }
        }
        return topObservedActivity;
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input, with corners of radius pixels on
     * both axes; the input bitmap is left untouched.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        final Bitmap inpBitmap = bitmap;
        int width = inpBitmap.getWidth();
        int height = inpBitmap.getHeight();

        final Bitmap output = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        output.eraseColor(0);

        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawColor(Color.TRANSPARENT);

        paint.setColor(Color.WHITE);
        // The white rounded rectangle acts as a mask for the next draw.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask is opaque, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(inpBitmap, rect, rect, paint);
        return output;
    }

    /**
     * Cancels the alarm registered with the given id
     *
     * @param activity
     * @param id
     */
    public static void unregisterAlarm(Context activity, int id) {

        // The Intent and the request code id must match those used when the alarm was set, or a
        // different PendingIntent is built and nothing is cancelled.
        Intent intent = new Intent(activity, TimeAlarm.class);

        final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                activity, id, intent, PendingIntent.FLAG_ONE_SHOT);
        final AlarmManager am = (AlarmManager) activity
                .getSystemService(Context.ALARM_SERVICE);

        // The alarm is removed from AlarmManager, and the PendingIntent itself is cancelled as
        // well.
        am.cancel(pendingIntent);
        pendingIntent.cancel();

    }

    /**
     * Returns the stored counter and saves counter plus one. A stored value of -1 is treated as 0,
     * so the first call returns 0 and the next returns 1.
     */
    public static long getNextAlarmId(Context context) {
        long eventId = PreferenceManager.LoadLongPreferences(context,
                "EVENT_NEXTALARMID_KEY");
        if (eventId == -1) {
            eventId = 0;
        }
        PreferenceManager.SaveLongPreferences(context,
                "EVENT_NEXTALARMID_KEY", (eventId + 1));
        return eventId;
    }

    /**
     * Parses an abbreviated English month name with US symbols into the zero-based month, so "Mar"
     * gives 2; any parse failure returns -1.
     */
    public static int getMonthIntVal(String month) {
        int monthInt = -1;
        Calendar cal = Calendar.getInstance();

        try {
            cal.setTime(new SimpleDateFormat("MMM", new DateFormatSymbols(Locale.US)).parse(month));
            monthInt = cal.get(Calendar.MONTH);
        } catch (Exception e) {

        }
        return monthInt;
    }

    /**
     * Sends the close broadcast first so listening activities can finish, then kills the current
     * process straight away.
     */
    public static void exitApplication(Context mContext) {
        Intent filter = new Intent();
        filter.setAction("CLOSE_ALL_ACTIVITIES");
        filter.addCategory("com.quadalia.mediclinic.Activities");
        mContext.sendBroadcast(filter);
        System.runFinalization();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Deletes the app's folders on external storage
     */
    public static void clearAppFolders() {
        // Deletes six fixed folders under the external storage root in turn. An exception stops
        // the remaining deletions and is only printed.
        try {
            String rootpath = Environment.getExternalStorageDirectory()
                    .toString() + "/.MediClinicThumbs";
            File objfile = new File(rootpath);
            deleteDirectory(objfile);

            rootpath = Environment.getExternalStorageDirectory().toString()
                    + "/.MCAddBabyImages";
            objfile = new File(rootpath);
            deleteDirectory(objfile);

            rootpath = Environment.getExternalStorageDirectory().toString()
                    + "/.MCAddBabyThumbs";
            objfile = new File(rootpath);
            deleteDirectory(objfile);

            rootpath = Environment.getExternalStorageDirectory().toString()
                    + "/.MediclinicMilestone";
            objfile = new File(rootpath);
            deleteDirectory(objfile);

            rootpath = Environment.getExternalStorageDirectory().toString()
                    + "/.MediClinic";
            objfile = new File(rootpath);
            deleteDirectory(objfile);

            rootpath = Environment.getExternalStorageDirectory().toString()
                    + "/imageWithLogo";
            objfile = new File(rootpath);
            deleteDirectory(objfile);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first and returns false at the first child that fails, leaving the rest in
     * place. A null or a plain file also returns false without deleting anything.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0, lenght = children.length; i < lenght; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else {
            return false;
        }

    }

    /**
     * Deletes a tree depth-first, ignoring whether each child deletion succeeded. The result only
     * reports whether path itself was removed, which is false for a path that does not exist.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            // listFiles gives null for a plain file or on a read error; true is then returned and
            // nothing is deleted.
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    /**
     * Returns true when any known network is in the CONNECTED state, not only the active one.
     */
    public static boolean isConnectingToInternet(Context context) {

        boolean isConnected = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0, lenght = info.length; i < lenght; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        isConnected = true;
                        break;
                    }
                }
            }
        }

        return isConnected;
    }

    /**
     * Clears the time of day in place so the calendar marks the start of its day.
     */
    public static void normalizeCalandar(Calendar calc) {
        calc.set(Calendar.HOUR_OF_DAY, 0);
        calc.set(Calendar.MINUTE, 0);
        calc.set(Calendar.SECOND, 0);
        calc.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Returns {total months, weeks, days} from the given date until now. Years are folded into
     * months, and hours and smaller fields are dropped.
     */
    public static int[] calCulateMonthsWeeksandDays(Calendar cal_dob) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = cal_dob;

        DateTime dob_date = new DateTime(cal2.getTime());
        DateTime today_date = new DateTime(cal1.getTime());

        int[] babyage = new int[3];
        // Joda's standard period type splits the span into years, months, weeks and days, so 1
        // year 2 months 1 week 3 days gives {14, 1, 3}.
        Period period = new Period(dob_date, today_date);
        int addingyearstomonths = 0;
        int years = period.getYears();
        if (years > 0) {
            addingyearstomonths = years * 12;
        }

        babyage[0] = (period.getMonths()) + addingyearstomonths;
        babyage[1] = period.getWeeks();
        babyage[2] = period.getDays();
        return babyage;
    }

    /**
     * c1 is moved in place one month at a time, so the caller's calendar is changed.
     */
    public static int differenceInMonths(Calendar c1, Calendar c2) {
        int diff = 0;
        if (c2.after(c1)) {
            // Counts a month only while c2 is still after the moved c1. From the 15th of one month
            // to the 20th two months later gives 2; landing exactly on the 15th two months later
            // gives 1.
            while (c2.after(c1)) {
                c1.add(Calendar.MONTH, 1);
                if (c2.after(c1)) {
                    diff++;
                }
            }
        } else if (c2.before(c1)) {
            // Moving backward, diff decreases only on a step that takes c1 before c2.
            while (c2.before(c1)) {
                c1.add(Calendar.MONTH, -1);
                if (c1.before(c2)) {
                    diff--;
                }
            }
        }
        return diff;
    }

    public static int calCulateWeeks(Calendar cal1, Calendar cal2) {
        long miliSec;
        if (cal1.getTimeInMillis() >= cal2.getTimeInMillis())
            miliSec = cal1.getTimeInMillis() - cal2.getTimeInMillis();
        else
            miliSec = cal2.getTimeInMillis() - cal1.getTimeInMillis();

        // Uses the absolute gap divided by 604800000 ms, one week, plus 2; a 10-day gap gives 1 +
        // 2 = 3.
        return (int) ((miliSec / 604800000) + 2);
    }

    public static int calCulateDays(Calendar cal1, Calendar cal2) {
        long miliSec;
        if (cal1.getTimeInMillis() >= cal2.getTimeInMillis())
            miliSec = cal1.getTimeInMillis() - cal2.getTimeInMillis();
        else
            miliSec = cal2.getTimeInMillis() - cal1.getTimeInMillis();

        // Whole days in the absolute gap modulo 7; a 10-day gap gives 3.
        return (int) ((miliSec / 86400000) % 7);
    }

    /**
     * Clears the four stored contraction timer keys: empty start text, zero start and end
     * milliseconds, and the button flag false.
     */
    public static void resetContractionTimerState(Context context) {
        PreferenceManager.SaveStringPreferences(context,
                "startTime", "");
        PreferenceManager
                .SaveLongPreferences(context, "mStartms", 0L);
        PreferenceManager.SaveLongPreferences(context, "mEndms", 0L);
        PreferenceManager.SaveBooleanPreferences(context,
                "mBtnStatus", false);

    }

    public static void setLocaleForCalculations() {
        // Changes the default locale for the whole process, which affects every later formatter
        // built without an explicit locale, including those in this class.
        Locale.setDefault(Locale.US);
    }

    public static boolean emailValidator(String emailaddress) {
        Pattern pattern = Pattern
                .compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                        + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher mather = pattern.matcher(emailaddress);
        return mather.matches();
    }

    public static String findingDeviceIMEInum(Context context) {

        return DeviceIdGenerator.readDeviceId(context);
    }

    /**
     * Returns the stored "accountId". When it reads -1, the current time in milliseconds is saved
     * and returned, so later calls return the same value.
     */
    public static long findingDeviceIMEInuminLong(Context context) {
        long lImei = PreferenceManager.LoadLongPreferences(context,
                "accountId");
        if (lImei == -1) {
            lImei = System.currentTimeMillis();
            PreferenceManager.SaveLongPreferences(context, "accountId",
                    lImei);
        }
        return lImei;

    }

    /**
     * The spinner cannot be cancelled by back or outside touch, so the caller must dismiss the
     * returned dialog.
     */
    public static ProgressDialog showProgressDialog(Context activityContext, String message) {
        ProgressDialog progressDialog = null;
        progressDialog = new ProgressDialog(activityContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive; a manufacturer "maker" with model "X1" gives "Maker
        // X1", while a model "maker X1" gives "Maker X1" without repeating the maker.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character; null or empty input gives "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    // For checking app is online or offline
    public static boolean isOnline(Context con) {

        boolean bConnected = false;
        try {
            ConnectivityManager connectivitymanager = (ConnectivityManager) con
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the currently active network is checked, and it must be both available and
            // connected.
            NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()
                    && networkinfo.isConnected()) {
                bConnected = true;
            } else {
                bConnected = false;
            }
        } catch (Exception e) {
            // Any exception leaves the result false after logging.
            Log.d("isOnline : Online ", "");
            Log.d("isOnline Exception: " + e.getMessage(), "");
            Log.i("bConnected", "" + bConnected);
        }
        return bConnected;
    }

    // For getting country name from iso country code
    public static String getCountryName(String COUNTRY_ID) {
        String COUNTRY_NAME;
        // The codes are compared case-sensitively, and any other code gives "Other".
        if (COUNTRY_ID.equals("ZA"))
            COUNTRY_NAME = "South Africa";
        else if (COUNTRY_ID.equals("NA"))
            COUNTRY_NAME = "Namibia";
        else
            COUNTRY_NAME = "Other";
        return COUNTRY_NAME;
    }

    /**
     * This will convert the String date into timestamp based on give format
     *
     * @param sDate  - date in String format
     * @param format - date format example: "dd/MM/yyyy"
     * @return long value (milliseconds), 0 if the date can't be parsed
     */
    public static long convertDateStringToTimestamp(String sDate, String format) {
        // Parses with the default locale and time zone, so the same text can give different
        // timestamps on devices in different zones.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        long timestamp = 0;
        try {
            Date date = formatter.parse(sDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            timestamp = cal.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 101 maps to "Male" and 102 to "Female"; 103 and any other value map to "Unknown".
     */
    public static String convertThemeToGender(int theme) {
        String gender;
        switch (theme) {
            case 101: {
                gender = "Male";
                break;
            }
            case 102: {
                gender = "Female";
                break;
            }
            case 103: {
                gender = "Unknown";
                break;
            }
            default: {
                gender = "Unknown";
                break;
            }
        }
        return gender;
    }

    /**
     * Case-insensitive match; null or any other text gives "Unknown".
     */
    public static String convertThemeStringToGender(String theme) {
        String gender;
        if (theme == null) {
            gender = "Unknown";
        } else if (theme.equalsIgnoreCase("Male")) {
            gender = "Male";
        } else if (theme.equalsIgnoreCase("Female")) {
            gender = "Female";
        } else {
            gender = "Unknown";
        }

        return gender;
    }

    /**
     * Same mapping as convertThemeToGender except that 103 gives "Surprise".
     */
    public static String convertThemeToGenderBaby(int theme) {
        String gender;
        switch (theme) {
            case 101: {
                gender = "Male";
                break;
            }
            case 102: {
                gender = "Female";
                break;
            }
            case 103: {
                gender = "Surprise";
                break;
            }
            default: {
                gender = "Unknown";
                break;
            }
        }
        return gender;
    }

    /**
     * Reverse of the int mappings: "Male" gives 101 and "Female" gives 102, ignoring case; null or
     * anything else gives 103.
     */
    public static int ConvertGenderToInt(String theme) {
        int i = 103;
        if (theme != null) {
            if (theme.equalsIgnoreCase("Male")) {
                i = 101;
            } else if (theme.equalsIgnoreCase("Female")) {
                i = 102;
            }
        }
        return i;
    }

    // format to at most two decimals after the point
    public static String formateFloatToString(float floatBorn) {
        NumberFormat numberFormatter;
        String babyInfo;
        numberFormatter = NumberFormat.getNumberInstance(); // locale sensitive.
        numberFormatter.setMaximumFractionDigits(2);
        babyInfo = numberFormatter.format(floatBorn);
        // Any value below 0.001, including zero and negatives, is reported as "Unknown" instead of
        // a number; 3.456 gives "3.46" in a US locale.
        if (floatBorn < 0.001) {
            babyInfo = "Unknown";
        }

        return babyInfo;
    }

    /**
     * Limits digit counts only, not the characters themselves. For weight the whole part may have
     * at most 2 characters and for length at most 3; the decimals may have at most 2 for either.
     * An unknown type gives false.
     */
    public static boolean isValidNumberString(String number, String type) {
        String[] sa = null;
        String whole = "";
        String decimal = "";
        if (number.contains(".")) {
            // split drops trailing empty parts, so "5." gives one part and returns false, while
            // ".5" gives two parts with an empty whole part and passes.
            sa = number.split("\\.");
            if (sa.length == 2) {
                whole = sa[0];
                decimal = sa[1];
                if ((type.equalsIgnoreCase("weight")
                        && (whole != null && whole.length() <= 2) && (decimal != null && decimal
                        .length() <= 2))
                        || (type.equalsIgnoreCase("length")
                        && (whole != null && whole.length() <= 3) && (decimal != null && decimal
                        .length() <= 2))) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if ((type.equalsIgnoreCase("weight")
                    && (number != null && number.length() <= 2))
                    || (type.equalsIgnoreCase("length")
                    && (number != null && number.length() <= 3))) {
                return true;
            } else {
                return false;
            }
        }

    }

    public static String stringInDayMonthYear(int baby_month, int baby_week,
                                              int baby_days) {

        String temp = "";
        // Values of 1 or less, including 0, use the singular; (0, 1, 3) gives "0 month, 1 week, 3
        // days".
        if (baby_month > 1) {
            temp = temp + baby_month + " months";
        } else {
            temp = temp + baby_month + " month";
        }

        if (baby_week > 1) {
            temp = temp + ", " + baby_week + " weeks";
        } else {
            temp = temp + ", " + baby_week + " week";
        }

        if (baby_days > 1) {
            temp = temp + ", " + baby_days + " days";
        } else {
            temp = temp + ", " + baby_days + " day";
        }

        return temp;
    }

    public static void onRowClickOpenKeyboard(EditText inputText, Context con) {

        // Focus is requested before the soft keyboard is shown, so the input goes to this field.
        inputText.requestFocus();
        inputText.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.showSoftInput(inputText, InputMethodManager.SHOW_FORCED);
    }

    public static ThreadPoolExecutor getCommonThreadPoolExecutor() {
        if (threadPoolExecutor == null) {
            // The queue is bounded, so threads beyond the 60 core ones are created only when 80
            // tasks are already waiting. With 80 threads busy and the queue full, new tasks are
            // rejected with the default policy.
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
            // Threads above the core count are removed after 10 idle seconds; core threads stay.
            threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                    keepAliveTime, TimeUnit.SECONDS, workQueue);
        }
        return threadPoolExecutor;
    }



}
