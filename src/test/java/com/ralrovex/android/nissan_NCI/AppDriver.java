package com.ralrovex.android.nissan_NCI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan_NCI.widgetUtils.AppLifeCycleCatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;
import vehiclecloud.VehicleCloudServer;

/**
 * The host's part for tests and the start: the stand-in server on this machine, the launcher
 * intent, and the activities the app starts by its own intents, each built when the app asks for it.
 */
public class AppDriver implements AutoCloseable {
    public final VehicleCloudServer server;
    public Activity current;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();

    public AppDriver() {
        endProcess();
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

    /**
     * Opens the activity an intent names. A task-clearing intent closes the screens below, and a
     * clear-top intent for a screen already open returns to it, as Android does.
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
                    open.newIntent(intent).resume();
                    return open.get();
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        return push(intent);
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
