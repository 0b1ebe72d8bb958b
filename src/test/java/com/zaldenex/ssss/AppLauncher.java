/*
 * Runs MainActivity under Robolectric against a local PassportServer and prints a text outline of
 * each screen: the main screen, then the first activity it starts. The system properties that
 * point the SDK at the server must be set before MainActivity is built, and the server is stopped
 * whatever happens. show walks the view tree depth-first, skipping invisible branches, and prints
 * images, fields, buttons and texts under their resource entry names.
 */
package com.zaldenex.ssss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import passport.PassportServer;

/**
 * The start: runs the app on its host here, Robolectric, with the passport server stand-in on
 * 127.0.0.1 (also the SDK's report collector), and prints what each screen shows; the stand-in logs
 * the reports it receives. It asserts nothing; the tests do that.
 * Run it with: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws InterruptedException {
        // The passport.port system property picks the port; without it, 0 is passed.
        PassportServer server = PassportServer.start(Integer.getInteger("passport.port", 0));
        System.setProperty("obdetix.passport.url", server.getBaseUrl());
        // Reports go to the same server under i/sdk, appended directly to the base URL.
        System.setProperty("obdetix.report.url", server.getBaseUrl() + "i/sdk");
        System.out.println("passport server stand-in on " + server.getBaseUrl());
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs work posted to the main looper so views changed by callbacks are in place
            // before printing.
            ShadowLooper.idleMainLooper();
            show(main);
            // A started screen may be recorded on the application's shadow or on the activity's,
            // so both are checked. Only the first one found is opened.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(main).getNextStartedActivity();
            }
            if (next != null) {
                // Building with the same Intent gives the new screen its extras.
                Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
                show(screen);
            }
            Thread.sleep(1000); // the SDK posts its reports on worker threads
        } finally {
            // Stopping in finally frees the server even when building a screen throws.
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Only Intents with an explicit component reach a class lookup here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        show(activity.getWindow().getDecorView(), activity);
    }

    private static void show(View view, Activity activity) {
        // Both INVISIBLE and GONE end the walk here, so none of the view's children are printed
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print with an empty name.
        String id = view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
        if (view instanceof ImageView) {
            System.out.println("  image " + id + (view.getContentDescription() == null ? "" : ": " + view.getContentDescription()));
        }
        // EditText and buttons extend TextView, so this branch labels them all. Editable views are
        // labelled field, other clickable ones button, the rest text. Views with neither text nor
        // hint print nothing.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String hint = text.getHint() == null ? "" : " (" + text.getHint() + ")";
            String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
            if (text.getText().length() > 0 || hint.length() > 0) {
                System.out.println("  " + kind + " " + id + ": " + text.getText() + hint);
            }
        }
        // Recursing in child order prints the tree top to bottom as laid out.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                show(group.getChildAt(i), activity);
            }
        }
    }
}
