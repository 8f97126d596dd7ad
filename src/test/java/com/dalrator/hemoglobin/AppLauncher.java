/*
 * Runs the splash activity, advances the main looper three seconds, builds the activity the splash
 * started with that same intent, and prints its class and a depth-first tree of its visible,
 * resource-named views. classOf maps the started intent back to a class; print does the walk.
 */
package com.dalrator.hemoglobin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a person would: the manifest's launcher screen against the stand-in server,
 * past the splash, then prints the screen it reached with its views.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Time-based idling runs the work the splash posted for later, so its started intent
        // exists by the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        // Drains the main looper so the results of calls made while the screen started are shown
        // before printing.
        idle();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The cast is unchecked, so a component class that is not an Activity is not caught
            // here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // A hidden view's whole subtree is skipped, not just the view itself.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views that fail this id test print nothing, yet their children are still walked below.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            String hint = view instanceof TextView && ((TextView) view).getHint() != null
                    ? " hint \"" + ((TextView) view).getHint() + "\"" : "";
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")" + text + hint);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
