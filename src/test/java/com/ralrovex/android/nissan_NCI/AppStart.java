package com.ralrovex.android.nissan_NCI;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): launches the app under Robolectric against the stand-in server, follows
 * it to the screen it lands on, writes that screen to target/screens and prints its texts. With
 * -Dstart.user and -Dstart.password it then signs in through the sign-in screen, skips the
 * first-run pages if the app shows them, and shows the screen it lands on. The screen is a
 * phone's, 360 dp wide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (AppDriver app = new AppDriver()) {
            System.out.println("stand-in server: " + app.server.url());
            app.launch();
            show(app, "1-start");
            String user = System.getProperty("start.user");
            if (user != null) {
                app.signIn(user, System.getProperty("start.password", ""));
                if (app.current.findViewById(R.id.onboarding_skip) != null) {
                    show(app, "2-first-sign-in");
                    app.current.findViewById(R.id.onboarding_skip).performClick();
                    app.settle();
                }
                show(app, "3-signed-in");
            }
        }
    }

    private static void show(AppDriver app, String name) throws Exception {
        File png = app.screenshot(name);
        System.out.println("screen: " + app.current.getClass().getName() + " -> " + png.getPath());
        for (String text : app.visibleTexts()) {
            System.out.println("  " + text);
        }
    }
}
