/*
 * Runs the app under Robolectric as a phone and its user would, keeping its own back stack of
 * ActivityControllers in place of the system's. Each user action acts on the front activity or the
 * latest showing dialog and then calls settle. settle idles the main looper and drains the
 * activities, results and services the shadow application recorded: it pushes the app's own
 * activities onto the stack and tears down finished ones. For-result requests are paired with the
 * activity they launch, so a result returns to its caller when that activity finishes; pickers
 * aimed outside the app are answered by pickImage and pickContact. Process events end every
 * activity and service, null the app's static singletons by reflection and launch again.
 */
package com.quadalia.mediclinic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.WebService.ApiBroker;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;
import com.quadalia.mediclinic.WebService.DeviceConnectivityHelper;
import com.quadalia.mediclinic.WebService.WebApiSynchronizationService;
import com.quadalia.mediclinic.stubs.api.ApiStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The host's part of running the app under Robolectric, as a phone and its user would: gives the device
 * mounted storage, Wi-Fi and the granted permissions, points the app at the API stand-in, launches the
 * LAUNCHER activity and follows the activities, results, services and dialogs the app itself starts.
 * Used by Main (the start) and by the tests.
 */
public class AppHost {
    /**
     * The application of the current Robolectric sandbox; every system service and shadow used
     * here is reached through it.
     */
    public final Application app;
    /**
     * May be null; the API endpoint in AppConfiguration is then left unchanged.
     */
    public final ApiStandIn server;
    /**
     * Controllers of the app's own activities in start order, with the last as the top. A
     * finishing activity can stay anywhere in the list until settle removes it, which is why
     * front() skips finishing entries.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Start-for-result requests taken from the front activity's shadow that are not yet matched to
     * a pushed activity or answered by a picker method.
     */
    private final List<ShadowActivity.IntentForResult> forResults = new ArrayList<>();
    /**
     * Triples of {started activity, caller activity, IntentForResult}. When the started activity
     * finishes, deliverResult hands its result code and intent to the caller.
     */
    private final List<Object[]> resultCallers = new ArrayList<>();
    /**
     * Activity and service intents that resolve outside the app or to nothing. screen() prints
     * them and then clears the list.
     */
    public final List<Intent> otherIntents = new ArrayList<>();
    /**
     * Services created by this host, in start order; the list's size also gives each new start its
     * startId.
     */
    public final List<Service> services = new ArrayList<>();
    /**
     * Keyed by identity, so screen() prints each posted Notification object once; a new object
     * with the same content is printed again.
     */
    private final Set<Notification> shownNotifications = Collections.newSetFromMap(new IdentityHashMap<>());

    public AppHost(ApiStandIn server) {
        this.server = server;
        // Singletons are cleared before anything else touches the app, so no static instance from
        // an earlier test in the same sandbox carries into this one.
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        if (server != null) {
            // Points the app's API calls at the given server by overwriting the static endpoint
            // field.
            AppConfiguration.ApiEndpointUrl = server.url();
        }
        // Mounted external storage and registered block counts let free-space checks pass: 1<<20 =
        // 1048576 blocks in total, of which 1<<19 = 524288 are free and available, on both
        // external storage and the files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        // Starts on Wi-Fi. setNetwork also sends the connectivity broadcast and settles, so the
        // app's first screen does not exist yet when it arrives.
        setNetwork(true);
        // the phone's alarm sound, and a store app that opens market: links
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo());
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        // Registering the activity together with its filter makes a market: VIEW intent resolve to
        // that activity through the package manager. push() still puts such an intent in
        // otherIntents, because its package is not the app's.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);
        // Runtime permissions are granted up front, so the app's permission checks already pass.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_CONTACTS);
    }

    /** Clears the app's singletons, which outlive one test in Robolectric's shared sandbox. */
    private static void resetSingletons() {
        try {
            // The held database is closed before its static reference is dropped. The other
            // singletons are only set to null, not closed.
            Field db = AppDBManager.class.getDeclaredField("mApplicationDb");
            db.setAccessible(true);
            if (db.get(null) != null) ((AppDBManager) db.get(null)).close();
            db.set(null, null);
            clear(AppSession.class, "instance");
            clear(ApiBroker.class, "instance");
            clear(DeviceConnectivityHelper.class, "instance");
            clear(ConnectivityChangeReceiver.class, "connectivityChangeReceiver");
            clear(WebApiSynchronizationService.class, "instance");
            clear(AppConfiguration.class, "mInstance");
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails here, at construction, instead of letting state
            // pass silently between tests.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only static fields work here: for an instance field, set(null, …) throws
     * NullPointerException.
     */
    private static void clear(Class<?> cls, String name) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Launches the manifest's LAUNCHER activity. */
    public Activity launch() {
        // The launch intent carries the launcher activity's component, so push loads that class
        // directly without resolution.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launch);
    }

    /** Starts an activity of the app with the given intent, as the system would. */
    public Activity start(Intent intent) {
        // push only creates the activity; settle then follows whatever its creation started. The
        // returned front may therefore be a later screen than the one the intent named.
        push(intent);
        settle();
        return front();
    }

    /**
     * Walks from the top down and returns the first activity not finishing. It returns null when
     * the stack is empty or every activity is finishing. For example, with [A, B finishing] it
     * returns A even before settle has removed B.
     */
    public Activity front() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) return a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent) {
        // An implicit intent is resolved through the package manager; only a match inside the
        // app's own package becomes an activity here.
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                otherIntents.add(intent);
                return;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (!app.getPackageName().equals(cn.getPackageName())) {
            otherIntents.add(intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            // The component's class is loaded by name; a class absent from the test classpath
            // throws IllegalStateException.
            cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The caller is captured before the new activity exists, because after setup front() would
        // return the new activity.
        Activity caller = front();
        ActivityController<? extends Activity> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // Only the top is paused, and only if it is not already finishing; a finishing top is torn
        // down later by settle.
        if (prev != null && !prev.get().isFinishing()) {
            prev.pause();
        }
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // the new activity is resumed on return.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        // Matches the first pending for-result request, either by identity or by filterEquals
        // (action, data, type, class, package and categories, but not extras). The loop runs over
        // a copy so the match can be removed from forResults.
        for (ShadowActivity.IntentForResult r : new ArrayList<>(forResults)) {
            if (r.intent == intent || r.intent.filterEquals(intent)) {
                forResults.remove(r);
                // A negative request code asks for no result, and with no caller there is nobody
                // to deliver one to, so neither case is recorded.
                if (r.requestCode >= 0 && caller != null) {
                    resultCallers.add(new Object[] {c.get(), caller, r});
                }
                break;
            }
        }
    }

    /** Runs the main looper and follows whatever the app started, until nothing more happens. */
    public void settle() {
        // Rounds repeat while something changed, up to 50. An app that keeps starting or finishing
        // activities simply stops being followed after round 50, with no error.
        for (int round = 0; round < 50; round++) {
            // The looper's due tasks run first, so posted work issues its starts before they are
            // collected.
            ShadowLooper.idleMainLooper();
            boolean changed = false;
            ShadowActivity.IntentForResult fr;
            // For-result requests are drained before the started-activity queue, which holds the
            // same intents, so push can match each one as it arrives. Only the front activity's
            // requests are read, and front() is re-read on each pass because it can be null.
            while (front() != null && (fr = shadowOf(front()).getNextStartedActivityForResult()) != null) {
                forResults.add(fr);
            }
            Intent next;
            // Each started intent is pushed. An intent that leaves the app lands in otherIntents
            // but still counts as a change.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                push(next);
                changed = true;
            }
            Intent svc;
            while ((svc = shadowOf(app).getNextStartedService()) != null) {
                startService(svc);
                changed = true;
            }
            // Scanning from the top down means removing index i does not shift the entries still
            // to be visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    // The result is delivered before teardown, while the finished activity's
                    // shadow still holds its result code and intent.
                    deliverResult(c.get());
                    try {
                        // A lifecycle step throws if the controller is already past that state,
                        // for example an activity the app's finish() had already paused. The catch
                        // ends teardown at that step.
                        c.pause().stop().destroy();
                    } catch (RuntimeException e) {
                        // already past that state
                    }
                    // The activity below resumes only when the removed one was the top and the one
                    // below is not finishing itself.
                    if (wasTop && !stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
                        stack.get(stack.size() - 1).resume();
                    }
                    changed = true;
                }
            }
            // A round with no new activity, service or removal ends the loop; adding to forResults
            // alone does not count as a change.
            if (!changed) return;
        }
    }

    /**
     * Every caller recorded for this activity receives the same result code and intent through
     * receiveResult, which runs the caller's onActivityResult for the matching request.
     */
    private void deliverResult(Activity finished) {
        for (Object[] rc : new ArrayList<>(resultCallers)) {
            if (rc[0] == finished) {
                resultCallers.remove(rc);
                Activity caller = (Activity) rc[1];
                ShadowActivity.IntentForResult r = (ShadowActivity.IntentForResult) rc[2];
                shadowOf(caller).receiveResult(r.intent, shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName cn = intent.getComponent();
        // An implicit intent that no service resolves goes to otherIntents instead.
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            if (ri == null) {
                otherIntents.add(intent);
                return;
            }
            cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName());
            // Each start builds a new instance and runs onCreate and one onStartCommand. The
            // startId is services.size()+1, so the third start gets 3. A service that is already
            // running is not reused.
            Service s = Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get();
            services.add(s);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets real time pass for the app's timers and threads, running the main looper as it goes. */
    public void waitFor(double seconds) {
        // Wall-clock based: 1.5 seconds gives end = now + 1500 ms, which is at most 30 passes of
        // 50 ms each, fewer when settle takes time.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // The looper's clock advances by the same 50 ms the thread slept, so postDelayed work
            // comes due in step with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
            // An alarm fires once its trigger time is at or before the current wall-clock time.
            // Alarms without a PendingIntent operation are skipped. fireAlarm cancels each alarm
            // it fires, so a later pass does not fire it again.
            for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms()) {
                if (a.operation != null && a.getTriggerAtMs() <= System.currentTimeMillis()) fireAlarm(a);
            }
        }
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** Fires an alarm as a phone does when its time comes, while the app runs with the front screen on top. */
    public void fireAlarm(ShadowAlarmManager.ScheduledAlarm alarm) {
        // A single running task whose top is the front activity (null if there is none) lets the
        // app ask ActivityManager what is in front when the alarm arrives.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = front() == null ? null : front().getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        // Cancelling first removes the alarm from the scheduled list, as a one-shot alarm is
        // removed once it has fired.
        alarmManager().cancel(alarm.operation);
        // The PendingIntent's saved intent is copied and then delivered as a broadcast.
        broadcast(new Intent(shadowOf(alarm.operation).getSavedIntent()));
    }

    /** Delivers a broadcast to the app's manifest receivers as a phone does: a new receiver object each time. */
    public void broadcast(Intent intent) {
        List<String> receivers = new ArrayList<>();
        // An explicit intent goes to its one receiver class; otherwise every manifest receiver
        // whose filter matches is instantiated.
        if (intent.getComponent() != null) {
            receivers.add(intent.getComponent().getClassName());
        } else {
            for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(intent, 0)) receivers.add(ri.activityInfo.name);
        }
        // Each receiver is a fresh instance called directly on this thread, with the application
        // as its context.
        for (String name : receivers) {
            try {
                ((BroadcastReceiver) Class.forName(name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // settle then follows whatever the receivers started.
        settle();
    }

    /** Waits until the front activity is of the given class, or the time is up. */
    public Activity waitForActivity(Class<? extends Activity> cls, double seconds) {
        // The front activity is checked at least once, even for zero seconds, and each miss waits
        // 0.1 s. On timeout the current front is returned whatever its class, so callers must
        // check it.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            settle();
            if (front() != null && cls.isInstance(front())) return front();
            waitFor(0.1);
        } while (System.currentTimeMillis() < end);
        return front();
    }

    public Dialog dialog() {
        // Only the latest dialog Robolectric saw is considered. It is returned only while it is
        // still showing and its owner, if any, is not finishing, so an older dialog still open
        // beneath a newer dismissed one is not found.
        Dialog d = ShadowDialog.getLatestDialog();
        Activity owner = d == null ? null : d.getOwnerActivity();
        return d != null && d.isShowing() && (owner == null || !owner.isFinishing()) ? d : null;
    }

    private View root() {
        Dialog d = dialog();
        // An open dialog's window takes precedence over the activity's for lookups.
        if (d != null) return d.getWindow().getDecorView();
        return front().getWindow().getDecorView();
    }

    private int id(String idName) {
        // getIdentifier returns 0 for an unknown name; that is turned into an exception so a
        // misspelt id fails at once.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + idName);
        return id;
    }

    public View view(String idName) {
        int id = id(idName);
        View v = root().findViewById(id);
        // With a dialog open, a view missing from the dialog is also looked up in the front
        // activity's window.
        if (v == null && dialog() != null) v = front().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on screen");
        return v;
    }

    public void tap(String idName) {
        touch(view(idName));
    }

    /** Taps the view with that id name inside list row {@code row}. */
    public void tap(String idName, int row) {
        // The whole tree is walked depth first, and the first shown view with the id whose
        // enclosing list position equals row is touched. For example, row 2 is the list's third
        // item.
        int id = id(idName);
        for (View v : views(root())) {
            if (v.getId() == id && v.isShown() && row(v) == row) {
                touch(v);
                return;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " in row " + row);
    }

    /** A touch reaches the view, or its nearest parent within the row or screen that takes clicks. */
    private void touch(View v) {
        View t = v;
        // Climbs while the view is neither clickable nor has a click listener. The climb stops
        // below an AdapterView, so the list never takes over a row's own click.
        while (!t.isClickable() && !t.hasOnClickListeners() && t.getParent() instanceof View
                && !(t.getParent() instanceof AdapterView)) {
            t = (View) t.getParent();
        }
        // If no ancestor takes clicks, the original view gets the click.
        if (!t.isClickable() && !t.hasOnClickListeners()) t = v;
        if (!t.performClick() && t instanceof CompoundButton) ((CompoundButton) t).toggle();
        settle();
    }

    /** The position of the list row that holds the view, or -1. */
    private static int row(View v) {
        // Walks up to the child directly under an AdapterView and asks the list for that child's
        // position. A view outside any list gives -1.
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) return ((AdapterView<?>) row.getParent()).getPositionForView(row);
        }
        return -1;
    }

    /**
     * setText runs the view's TextWatchers but no editor action; enter covers that.
     */
    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    /** Presses the keyboard's Done key on an edit text. */
    public void enter(String idName) {
        ((TextView) view(idName)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // onEditorAction with IME_ACTION_DONE runs the view's editor action listener; settle then
        // follows whatever that listener started.
        settle();
    }

    /** Drags a scroll view by dx pixels and lets it come to rest. */
    public void drag(String idName, int dx) {
        // scrollBy moves the content at once; idling the looper for one second lets work posted by
        // scroll handling run before settle.
        view(idName).scrollBy(dx, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    public void pick(String idName, int position) {
        AdapterView<?> av = (AdapterView<?>) view(idName);
        // A spinner only changes its selection, and its item-selected listener runs from the
        // looper during settle. Any other list clicks the item.
        if (av instanceof Spinner) {
            av.setSelection(position);
        } else {
            // getChildAt takes a child index, so the position is offset by the first visible one;
            // a row scrolled out of view gives null.
            View child = av.getChildAt(position - av.getFirstVisiblePosition());
            // A list that handles no click on this item (an expandable list opens or closes a group) leaves it to
            // the row's own clickable view.
            if (!av.performItemClick(child, position, av.getItemIdAtPosition(position)) && child != null) {
                // The first view in the row, depth first, that has a click listener gets the
                // click.
                for (View v : views(child)) {
                    if (v.hasOnClickListeners()) {
                        v.performClick();
                        break;
                    }
                }
            }
        }
        settle();
    }

    /** Presses the open dialog's button with the given label. */
    public void button(String label) {
        Dialog d = dialog();
        if (d == null) throw new IllegalStateException("no dialog open");
        // An AlertDialog's own buttons are tried first, in positive, negative, neutral order,
        // matching the visible label while ignoring case.
        if (d instanceof AlertDialog) {
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL}) {
                Button b = ((AlertDialog) d).getButton(which);
                if (b != null && b.getVisibility() == View.VISIBLE && label.equalsIgnoreCase(b.getText().toString())) {
                    b.performClick();
                    settle();
                    return;
                }
            }
        }
        // Any other dialog, or a label not on an AlertDialog's own buttons, falls back to any
        // shown Button in the dialog's view tree.
        for (View v : views(d.getWindow().getDecorView())) {
            if (v instanceof Button && v.isShown() && label.equalsIgnoreCase(((Button) v).getText().toString())) {
                v.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no button " + label);
    }

    public void date(int y, int m, int d) {
        DatePickerDialog dlg = (DatePickerDialog) dialog();
        // m is 1-based here while the picker's month is 0-based, so m = 3 becomes month index 2.
        dlg.updateDate(y, m - 1, d);
        // Pressing the positive button is what calls the app's OnDateSetListener; updating the
        // picker alone does not.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    public void time(int h, int m) {
        TimePickerDialog dlg = (TimePickerDialog) dialog();
        // h is an hour of the day on the 24-hour clock, as updateTime expects.
        dlg.updateTime(h, m);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The phone turns sideways: the front activity gets the configuration change as Android gives it. */
    public void rotate() {
        // Copies the current configuration and swaps its width and height in dp: for example,
        // 320x533 becomes 533x320.
        Configuration turned = new Configuration(app.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        // The width is read again from the resources because screenWidthDp in turned was already
        // overwritten on the line above.
        turned.screenHeightDp = app.getResources().getConfiguration().screenWidthDp;
        // configurationChange recreates the top activity unless its manifest declares that it
        // handles the change, in which case onConfigurationChanged runs.
        stack.get(stack.size() - 1).configurationChange(turned);
        settle();
    }

    public void back() {
        // A showing dialog takes the back press before the activity, as on a phone.
        if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            front().onBackPressed();
        }
        settle();
    }

    /**
     * A pre-order list: the view, then each child's subtree in child order. tap, button and
     * describe find views in this order.
     */
    private static List<View> views(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(views(g.getChildAt(i)));
        }
        return out;
    }

    private String name(View v) {
        try {
            // A view with no id, or an id with no resource entry (for which getResourceEntryName
            // throws), prints as "-".
            return v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) : "-";
        } catch (RuntimeException e) {
            return "-";
        }
    }

    /** The text of the view with that id name. */
    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** All visible text on the screen (and the open dialog), one string. */
    public String text() {
        StringBuilder sb = new StringBuilder();
        // A front activity is required. Its shown TextViews come first, then the dialog's, one per
        // line; buttons and edit texts count too, since they are TextViews.
        for (View v : views(front().getWindow().getDecorView())) {
            if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('\n');
        }
        Dialog d = dialog();
        if (d != null) {
            for (View v : views(d.getWindow().getDecorView())) {
                if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('\n');
            }
        }
        return sb.toString();
    }

    /** The screen as a user sees it: front activity, its text views, buttons and edit texts, an open dialog. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = front();
        // Unlike text(), this tolerates having no front activity.
        sb.append("activity: ").append(a == null ? "(none)" : a.getClass().getSimpleName()).append('\n');
        if (a != null) describe(a.getWindow().getDecorView(), sb);
        Dialog d = dialog();
        if (d != null) {
            sb.append("dialog:\n");
            describe(d.getWindow().getDecorView(), sb);
        }
        // Only the latest toast is reported.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) sb.append("toast: ").append(toast).append('\n');
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // add returns false for a notification already printed, so each notification object
            // appears only once across calls.
            if (shownNotifications.add(n)) {
                sb.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
                        .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
            }
        }
        // Each call reports, and then clears, the intents that left the app since the previous
        // call.
        for (Intent i : otherIntents) sb.append("intent: ").append(describe(i).replace('\n', ' ')).append('\n');
        otherIntents.clear();
        return sb.toString();
    }

    /** An intent with its data and extras in full, and a chooser's wrapped intent too. */
    private static String describe(Intent i) {
        // A null action prints as "null". Extras holding an Intent, such as a chooser's wrapped
        // intent, are described recursively in brackets, and object arrays are spelled out element
        // by element.
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) sb.append(' ').append(i.getData());
        if (i.getType() != null) sb.append(" type=").append(i.getType());
        if (i.getComponent() != null) sb.append(" to ").append(i.getComponent().flattenToShortString());
        Bundle extras = i.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object v = extras.get(key);
                sb.append(' ').append(key).append('=').append(v instanceof Intent ? "[" + describe((Intent) v) + "]"
                        : v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
            }
        }
        return sb.toString();
    }

    private void describe(View root, StringBuilder sb) {
        for (View v : views(root)) {
            if (!v.isShown()) continue;
            // The order of tests matters: EditText and CompoundButton are subclasses of TextView
            // or Button, so they are checked first. Layouts and other views get null and are
            // skipped.
            String kind = v instanceof EditText ? "edit" : v instanceof CompoundButton ? "check"
                    : v instanceof Button ? "button" : v instanceof TextView ? "text"
                    : v instanceof android.widget.ImageButton ? "image-button"
                    : v instanceof AdapterView ? "list" : v instanceof WebView ? "web" : null;
            if (kind == null) continue;
            sb.append("  ").append(kind).append(' ').append(name(v));
            // A row number is shown only for views inside a list.
            int row = row(v);
            if (row >= 0) sb.append(" (row ").append(row).append(')');
            if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            if (v instanceof TextView) sb.append(": ").append(((TextView) v).getText().toString().replace('\n', ' '));
            if (v instanceof AdapterView) sb.append(" (").append(((AdapterView<?>) v).getCount()).append(" items)");
            if (v instanceof WebView) sb.append(": ").append(shadowOf((WebView) v).getLastLoadedUrl());
            sb.append('\n');
        }
    }

    /** Waits until the screen (or an open dialog) shows the given text; true if it did in time. */
    public boolean waitForText(String expected, double seconds) {
        // As in waitForActivity, the text is checked at least once. The result is false while
        // there is no front activity, because text() needs one.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            settle();
            if (front() != null && text().contains(expected)) return true;
            waitFor(0.1);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** A small real JPEG picture of one colour, as a phone's camera takes or its gallery holds. */
    public static byte[] photo(int width, int height, int rgb) {
        // Every pixel gets the same colour; the image is RGB without alpha, since JPEG has no
        // alpha channel.
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Answers the open image picker (ACTION_PICK) as a phone's gallery would: the user picks a new gallery picture. */
    public File pickImage(String displayName, byte[] bytes) {
        // Answers the first pending ACTION_PICK request, whatever its type. A row is inserted in
        // MediaStore, the bytes are written to the path that row reports, and the front activity
        // receives RESULT_OK with the new content Uri.
        for (ShadowActivity.IntentForResult r : new ArrayList<>(forResults)) {
            if (Intent.ACTION_PICK.equals(r.intent.getAction())) {
                forResults.remove(r);
                ContentValues row = new ContentValues();
                row.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
                row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                row.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/");
                Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
                File image;
                // The new row's DATA column gives the file path. Its parent directories are
                // created before the bytes are written.
                try (Cursor c = app.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
                    c.moveToFirst();
                    image = new File(c.getString(0));
                    image.getParentFile().mkdirs();
                    Files.write(image.toPath(), bytes);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                // The result goes to whichever activity is in front at this moment.
                shadowOf(front()).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(picked));
                settle();
                return image;
            }
        }
        throw new IllegalStateException("no image picker open");
    }

    /** The phone's camera: a picture is a small real JPEG (Robolectric's gives none). @Config(shadows = AppHost.PhoneCamera.class) */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        /**
         * The Camera being shadowed, passed back to the picture callback as Android does.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the jpeg callback runs, with a 320x240 picture; the shutter and raw callbacks
            // are never called.
            if (jpeg != null) jpeg.onPictureTaken(photo(320, 240, 0x3366CC), camera);
        }
    }

    /** Takes the device off every network (as flight mode would), with the broadcast a phone sends. */
    public void offline() {
        setNetwork(false);
    }

    /** The device is back on Wi-Fi, with the broadcast a phone sends. */
    public void online() {
        setNetwork(true);
    }

    private void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going off means having no active network at all, not a disconnected one; going on means
        // a connected Wi-Fi NetworkInfo.
        NetworkInfo wifi = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Registers the Wi-Fi info under the active Network, so lookups by Network find the same
        // info.
        if (on) shadowOf(cm).addNetwork(cm.getActiveNetwork(), wifi);
        // The broadcast goes through sendBroadcast, so receivers the app registered at runtime get
        // it when settle idles the looper.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /**
     * The phone restarts: the app's process ends and its alarms and notifications go, BOOT_COMPLETED reaches the
     * app, then the user starts it from the launcher.
     */
    public Activity boot() {
        // The order is: the process ends, alarms and notifications go, Application.onCreate runs
        // as in a fresh process, BOOT_COMPLETED reaches the manifest receivers, and the launcher
        // starts the app.
        endProcess();
        dropAlarmsAndNotifications();
        app.onCreate();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        return launch();
    }

    /** The app's process ends (its screens, services and in-memory state go) and the launcher starts it again. */
    public Activity restart() {
        // Unlike boot and clearData, this keeps the scheduled alarms and the posted notifications.
        endProcess();
        app.onCreate();
        return launch();
    }

    /** The phone's "clear app data": the process ends, its data, alarms and notifications go; then the launcher starts it. */
    public Activity clearData() {
        endProcess();
        // SharedPreferences are cleared through the API first because the context keeps them
        // cached in memory; deleting only the XML files would leave the cached values in place.
        for (File prefs : listFiles(new File(app.getDataDir(), "shared_prefs"))) {
            app.getSharedPreferences(prefs.getName().replaceFirst("\\.xml$", ""), 0).edit().clear().commit();
        }
        // Every file and directory under the data directory is then deleted recursively.
        for (File f : listFiles(app.getDataDir())) delete(f);
        // Registers the same storage stats again for the files directory.
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        dropAlarmsAndNotifications();
        app.onCreate();
        return launch();
    }

    private void dropAlarmsAndNotifications() {
        // Removes every scheduled alarm, so no PendingIntent from the ended process fires later in
        // waitFor.
        alarmManager().cancelAll();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private void endProcess() {
        // Tears down every activity from the top down; one already destroyed or partly torn down
        // stops at the step that throws.
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already past that state
            }
        }
        stack.clear();
        forResults.clear();
        resultCallers.clear();
        services.clear();
        // The empty loop drains both queues. Each pass consumes one activity intent or, when none
        // is left, one service intent, until both are empty.
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
            // what the ended process asked for goes with it
        }
        // Singletons are cleared after the activities are destroyed, so their teardown still sees
        // the old instances.
        resetSingletons();
        // Resets every non-static, non-final field declared on the application's own class; fields
        // inherited from superclasses are not touched. Array.newInstance(type, 1) makes a
        // one-element array whose element is the type's default, so int becomes 0, boolean becomes
        // false and any object becomes null.
        for (Field f : app.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
            try {
                f.setAccessible(true);
                f.set(app, Array.get(Array.newInstance(f.getType(), 1), 0));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static File[] listFiles(File dir) {
        // listFiles gives null for a missing path or a plain file; the empty array makes the
        // callers' loops do nothing.
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    private static void delete(File f) {
        // Children are deleted before their directory, because File.delete fails on a directory
        // that is not empty; failures are ignored.
        for (File child : listFiles(f)) delete(child);
        f.delete();
    }

    /** Installs another app's package on the phone. */
    public void install(String packageName) {
        // Makes the package known to the package manager, for example to getPackageInfo; it has no
        // activities, services or receivers.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
    /**
     * Answers the open contact picker (ACTION_PICK of phone numbers or e-mail addresses) as a phone's contacts app
     * would: the user picks the entry {@code name} with that number or address, returned as a contacts data Uri.
     */
    public void pickContact(String name, String numberOrEmail) {
        for (ShadowActivity.IntentForResult r : new ArrayList<>(forResults)) {
            String type = r.intent.getType();
            // Matches the first pending ACTION_PICK whose type is a directory MIME type.
            if (Intent.ACTION_PICK.equals(r.intent.getAction()) && type != null && type.startsWith("vnd.android.cursor.dir/")) {
                forResults.remove(r);
                // PhoneContacts is registered for the contacts authority on every call. rows is
                // static, so entries from earlier picks in the same JVM remain.
                Robolectric.setupContentProvider(PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
                // The new row's id is the new count: with two rows already stored, the third gets
                // _id 3 and the Uri ends in /3.
                PhoneContacts.rows.add(new String[] {String.valueOf(PhoneContacts.rows.size() + 1), name, numberOrEmail});
                Uri picked = Uri.withAppendedPath(android.provider.ContactsContract.Data.CONTENT_URI,
                        String.valueOf(PhoneContacts.rows.size()));
                // The result goes to whichever activity is in front.
                shadowOf(front()).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(picked));
                settle();
                return;
            }
        }
        throw new IllegalStateException("no contact picker open");
    }

    /** The phone's contacts: data rows (_id = raw_contact_id, display_name, data1 = number or address). */
    public static class PhoneContacts extends android.content.ContentProvider {
        /**
         * Each row is {_id, display_name, data1}, with ids 1, 2, 3 and on in insertion order,
         * shared by every provider instance.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The id comes from the first selection argument if there is one, otherwise from the
            // Uri's last segment, so .../data/3 gives 3.
            String id = args != null && args.length > 0 ? args[0] : uri.getLastPathSegment();
            // The cursor's columns are exactly the requested projection.
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            for (String[] row : rows) {
                if (!row[0].equals(id)) continue;
                Object[] out = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    // display_name and data1 map to their own fields; any other column, _id or
                    // not, gets the row id.
                    out[k] = projection[k].equals("display_name") ? row[1] : projection[k].equals("data1") ? row[2] : row[0];
                }
                c.addRow(out);
            }
            return c;
        }

        /**
         * The remaining provider methods do nothing; query is the only one that serves data.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
