package com.ralrovex.android.nissan_NCI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.OnBoarding.OnBoardingActivity;
import com.ralrovex.android.nissan_NCI.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan_NCI.widgetUtils.AppLifeCycleCatcher;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowJobScheduler;
import org.xmlpull.v1.XmlPullParser;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;
import vehiclecloud.VehicleCloudServer;

/**
 * The host's part for tests and the start: the stand-in server on this machine, the launcher
 * intent, and the activities the app starts by its own intents, each built when the app asks for it;
 * the manifest's normal permissions granted, the jobs the app schedules run, intents from outside
 * delivered to its services, and the close of its task.
 */
public class AppDriver implements AutoCloseable {
    public final VehicleCloudServer server;
    public Activity current;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();

    public AppDriver() {
        endProcess();
        // The device has a fingerprint sensor, with no fingerprint enrolled.
        ((ShadowFingerprintManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class)))
                .setIsHardwareDetected(true);
        server = VehicleCloudServer.start();
        System.setProperty(ConnectionManager.BASE_URL_PROPERTY, server.url());
    }

    @Override
    public void close() {
        System.clearProperty(ConnectionManager.BASE_URL_PROPERTY);
        server.stop();
        endProcess();
    }

    /**
     * Robolectric keeps the app's classes across tests, while each Android start is a new process:
     * the singletons that would outlive a process here are dropped, and the lifecycle watcher is
     * set up for the current application as its onCreate would have done in a new process.
     */
    public static void endProcess() {
        DatabaseHelper.getDBInstance(RuntimeEnvironment.getApplication()).close();
        KeptWorkScheduler.work.clear();
        AppConstants.isDemoMode = false;
        try {
            for (Class<?> singleton : new Class<?>[]{SecurePreferences.class, AppLifeCycleCatcher.class}) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppLifeCycleCatcher.init(RuntimeEnvironment.getApplication());
    }

    /** Starts the launcher activity the way the home screen does, and follows the app. */
    public Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        current = push(launcher);
        return settle();
    }

    /** From the sign-in entry screen: the sign-in form, the credentials, the button, then where the app goes. */
    public Activity signIn(String user, String password) {
        current.findViewById(R.id.btnsignin).performClick();
        settle();
        ((TextView) current.findViewById(R.id.username)).setText(user);
        ((TextView) current.findViewById(R.id.passwordEdit)).setText(password);
        current.findViewById(R.id.signin).performClick();
        return settle();
    }

    /** Launches the app, signs in with the seed account and skips the onboarding: the home screen. */
    public Activity signInHome() {
        launch();
        signIn("driver@example.com", "Secret123");
        if (current instanceof OnBoardingActivity) {
            current.findViewById(R.id.onboarding_skip).performClick();
            settle();
        }
        return current;
    }

    /** Taps a row of a list on the current screen (the drawer's entries among them), then follows the app. */
    public Activity pick(int listId, int row) {
        ListView list = current.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return settle();
    }

    /** From home: Settings > Units of measurement, distances in miles, Done; ends on Settings. */
    public Activity distanceInMiles() {
        pick(R.id.navigationList, 6);
        tap(R.id.unitsofmeasurement_input_layout);
        ((Spinner) current.findViewById(R.id.distance_spinner)).setSelection(0);
        settle();
        return tap(R.id.done);
    }

    /** Runs the app's pending work and opens the activities it starts, until it stays on one screen. */
    public Activity settle() {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 20000;
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
                quietSince = System.currentTimeMillis();
            } else if (current.isFinishing() && stack.size() > 1) {
                current = back();
                quietSince = System.currentTimeMillis();
            }
            pause(20);
        }
        return current;
    }

    /** Waits, running the main looper, until the condition holds; false when it never does. */
    public boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            pause(20);
        }
        return false;
    }

    /** Clicks a view of the current screen, then follows the app. */
    public Activity tap(int viewId) {
        current.findViewById(viewId).performClick();
        return settle();
    }

    /** The text of a text view of the current screen. */
    public String text(int viewId) {
        return ((TextView) current.findViewById(viewId)).getText().toString();
    }

    /** Waits until the list of the current screen has the count of rows (any rows for a negative count), and returns it. */
    public ListView list(int listId, int count) {
        if (!waitFor(() -> {
            ListView list = current.findViewById(listId);
            return list != null && list.getAdapter() != null && (count < 0 ? list.getAdapter().getCount() > 0 : list.getAdapter().getCount() == count);
        })) {
            throw new AssertionError("the list " + current.getResources().getResourceEntryName(listId) + " never has " + count + " rows");
        }
        return current.findViewById(listId);
    }

    /** The text of a text view in a row of a list. */
    public String rowText(ListView list, int row, int viewId) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(viewId)).getText().toString();
    }

    /** The home screen's tile with the name, or null. */
    public View tile(int nameId) {
        return tile(current.getWindow().getDecorView(), current.getString(nameId));
    }

    private static View tile(View view, String name) {
        if (view.getId() == R.id.grid_item && name.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits until the newest showing dialog holds the view (a result dialog's OK button, say), so
     * that a progress dialog before it is not taken for it; then clicks the view and follows the app.
     */
    public Activity pressInDialog(int viewId) {
        dialogWith(viewId).findViewById(viewId).performClick();
        return settle();
    }

    /** Waits until the newest showing dialog holds the view, and returns that dialog. */
    public Dialog dialogWith(int viewId) {
        if (!waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
        })) {
            throw new AssertionError("no dialog shows " + current.getResources().getResourceEntryName(viewId));
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the newest showing dialog's message is the text; false when it never is. */
    public boolean dialogSays(String text) {
        return waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.ios_dialog_subtitle);
            return message != null && text.equals(message.getText().toString());
        });
    }

    public boolean dialogSays(int text) {
        return dialogSays(current.getString(text));
    }

    /**
     * From home, opens the widget manager (the add tile) and returns the names of its rows and
     * section headers in order. The screen must be tall enough to lay out every row.
     */
    public List<String> openWidgetManager() {
        current.findViewById(R.id.refresh_holder).performClick();
        settle();
        List<String> names = new ArrayList<>();
        RecyclerView list = current.findViewById(R.id.my_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(rowName(list.getChildAt(i)));
        }
        return names;
    }

    private static String rowName(View row) {
        TextView label = row.findViewById(R.id.grid_item_label);
        return (label != null ? label : (TextView) row.findViewById(R.id.header_text)).getText().toString();
    }

    private View row(String name) {
        RecyclerView list = current.findViewById(R.id.my_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equalsIgnoreCase(rowName(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** In the widget manager, long-presses a row and drags it across another row (a section header), as a finger would. */
    public void dragRow(String name, String across) {
        RecyclerView list = current.findViewById(R.id.my_recycler_view);
        View from = row(name);
        View over = row(across);
        float x = from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        float endY = over.getTop() + over.getHeight() / 2f + Math.signum(over.getTop() - from.getTop()) * over.getHeight() / 4f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (endY - y) * step / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, endY, 0));
        settle();
    }

    /**
     * Opens the activity an intent names. A task-clearing intent closes the screens below, and a
     * clear-top intent for a screen already open returns to it (made anew if it is a standard-launch
     * screen and the intent is not single-top), as Android does.
     */
    private Activity start(Intent intent) {
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                intents.pop();
                stack.pop().pause().stop().destroy();
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (ActivityController<? extends Activity> open : stack) {
                if (open.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    while (stack.peek() != open) {
                        intents.pop();
                        stack.pop().pause().stop().destroy();
                    }
                    if (!recreatedByClearTop(intent)) {
                        open.newIntent(intent).resume();
                        return open.get();
                    }
                    intents.pop();
                    stack.pop().pause().stop().destroy();
                    return push(intent);
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        return push(intent);
    }

    /** A standard-launch activity started without SINGLE_TOP is finished and made anew by CLEAR_TOP. */
    private static boolean recreatedByClearTop(Intent intent) {
        try {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            return info.launchMode == ActivityInfo.LAUNCH_MULTIPLE && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What another app or the system sends to one of the app's services, e.g. a push: the service
     * the manifest declares with the filter action is made and started with the intent.
     */
    public Service startService(String filterAction, Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo target = app.getPackageManager().resolveService(new Intent(filterAction).setPackage(app.getPackageName()), 0);
        return startService(intent.setClassName(app, target.serviceInfo.name));
    }

    private static Service startService(Intent intent) {
        return Robolectric.buildService(serviceType(intent.getComponent()), intent).create().startCommand(0, 1).get();
    }

    /**
     * The user removes the app's task: each service the app started and did not stop hears of it
     * (onTaskRemoved), then the screens go.
     */
    public void closeTask() {
        Set<ComponentName> running = new LinkedHashSet<>();
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            running.add(started.getComponent());
        }
        for (Intent stopped; (stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            running.remove(stopped.getComponent());
        }
        for (ComponentName service : running) {
            startService(new Intent().setComponent(service)).onTaskRemoved(intents.peekLast());
        }
        while (!stack.isEmpty()) {
            intents.pop();
            stack.pop().pause().stop().destroy();
        }
    }

    /**
     * Runs the jobs the app scheduled and the work it enqueued, as the job scheduler would: a job
     * service gets onStartJob, a JobIntentService each piece of its work on a worker thread.
     */
    public void runJobs() {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            scheduler.cancel(job.getId());
            if (!JobIntentService.class.isAssignableFrom(serviceType(job.getService()))) {
                ((JobService) Robolectric.buildService(serviceType(job.getService())).create().get()).onStartJob(new JobParameters(null, null,
                        job.getId(), job.getExtras(), job.getTransientExtras(), null, 0, false, false, false, null, null, null));
            }
        }
        for (Intent next; (next = KeptWorkScheduler.take()) != null; ) {
            Intent work = next;
            ServiceController<? extends Service> service = Robolectric.buildService(serviceType(work.getComponent())).create();
            Thread worker = new Thread(() -> handleWork(service.get(), work));
            worker.start();
            while (worker.isAlive()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                pause(20);
            }
            service.destroy();
        }
    }

    private static void handleWork(Service service, Intent work) {
        try {
            Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            onHandleWork.setAccessible(true);
            onHandleWork.invoke(service, work);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceType(ComponentName component) {
        try {
            return (Class<? extends Service>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The job scheduler keeps enqueued work until the job runs (Robolectric's drops it). Named in
     * robolectric.properties.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class KeptWorkScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final Deque<Intent> work = new ArrayDeque<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            synchronized (work) {
                work.add(new Intent(item.getIntent()).setComponent(job.getService()));
            }
            return super.enqueue(job, item);
        }

        static Intent take() {
            synchronized (work) {
                return work.poll();
            }
        }
    }

    /**
     * Android grants the normal (install-time) permissions the manifest asks for before the app
     * first runs; the framework manifest tells which permissions are normal. Named in
     * robolectric.properties, so it holds from the application's onCreate on.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class InstalledApp extends ShadowContextImpl {
        private static Set<String> normal;
        @RealObject private Context context;

        @Implementation
        @Override
        protected int checkPermission(String permission, int pid, int uid) {
            return isNormal(permission) && requested(permission) ? PackageManager.PERMISSION_GRANTED
                    : super.checkPermission(permission, pid, uid);
        }

        private boolean requested(String permission) {
            try {
                String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions;
                return requested != null && List.of(requested).contains(permission);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private static synchronized boolean isNormal(String permission) {
            if (normal == null) {
                normal = new HashSet<>();
                String android = "http://schemas.android.com/apk/res/android";
                try (XmlResourceParser framework = Resources.getSystem().getAssets().openXmlResourceParser("AndroidManifest.xml")) {
                    for (int e = framework.next(); e != XmlPullParser.END_DOCUMENT; e = framework.next()) {
                        if (e == XmlPullParser.START_TAG && "permission".equals(framework.getName())
                                && (framework.getAttributeIntValue(android, "protectionLevel", 0) & PermissionInfo.PROTECTION_MASK_BASE)
                                == PermissionInfo.PROTECTION_NORMAL) {
                            normal.add(framework.getAttributeValue(android, "name"));
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return normal.contains(permission);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity push(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
            intents.push(intent);
            return stack.peek().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The finished screen goes; the one below gets its result, if it asked for one, and comes back. */
    private Activity back() {
        ActivityController<? extends Activity> done = stack.pop();
        Intent request = intents.pop();
        Activity below = stack.peek().get();
        shadowOf(below).receiveResult(request, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
        done.pause().stop().destroy();
        stack.peek().restart().resume();
        return below;
    }

    /** The texts of the visible text views of the current screen, in layout order. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the current screen into target/screens/NAME.png (needs native graphics). */
    public File screenshot(String name) throws IOException {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
