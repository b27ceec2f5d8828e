/*
 * Drives Robolectric screens in tests. A click on one activity yields the intent it started, and
 * start builds the next activity from that intent. The main looper is drained after each step so
 * posted work finishes before any check. fromMenu chains both steps from a freshly set-up
 * MainMenu, and toastAfter asserts that a button starts nothing before reading the latest toast.
 */
package org.zalbetro.tuvi;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Starts screens the way the app joins them: a click on one screen, the intent it sends to the next. */
final class Screens {

    /**
     * Gives null when the click started no activity; idling first lets a start that the click
     * posts to the looper still be seen.
     */
    static Intent click(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Clicks a button that only answers with a toast, and returns the toast's text. */
    static String toastAfter(Activity screen, int buttonId) {
        // Clearing earlier toasts keeps a stale message from passing for this click's answer.
        ShadowToast.reset();
        assertNull(click(screen, buttonId));
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends Activity> T start(Class<T> screenClass, Intent intent) {
        T screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        idle();
        return screen;
    }

    static <T extends Activity> T fromMenu(int buttonId, Class<T> screenClass) {
        return start(screenClass, click(Robolectric.buildActivity(MainMenu.class).setup().get(), buttonId));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
