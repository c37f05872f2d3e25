/*
 * Base for tests that open screens from MainActivity. Every screen opened through open is
 * recorded, and after each test they are driven to destroy in reverse order. openStarted launches
 * the intent the app last recorded after checking its class, openMain drains the starts
 * MainActivity makes on its own, and rows lays out a RecyclerView so its holders exist and can be
 * looked up by a label.
 */
package com.alrarel.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;


/**
 * Screens opened from MainActivity as a user opens them. Resets the click throttle's static time
 * and closes every screen a test opened, so none stays among VpnStatus's static listeners.
 */
abstract class ScreenTest extends AppHarness {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Reverse order closes later screens before the one that opened them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyDestroyed) {
                // a screen that finished in onCreate was destroyed by launch
            }
        }
    }

    protected <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = launch(cls, intent);
        opened.add(controller);
        return controller;
    }

    /** Opens the screen the app asked for last (Robolectric only records the intent). */
    protected <T extends Activity> ActivityController<T> openStarted(Class<T> cls) {
        Intent intent = nextStarted();
        // Fails early if the app asked for a different screen than expected; with nothing
        // recorded, intent is null and this line throws.
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** MainActivity as the splash screen opens it, with nothing left in the started list. */
    protected ActivityController<MainActivity> openMain() {
        ActivityController<MainActivity> main = open(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("from", "splash"));
        // Drains recorded starts so a later openStarted sees only what the test itself triggers.
        while (nextStarted() != null) {
            // the notification service and the like
        }
        return main;
    }

    /** Lays the list out so its rows bind; returns them by the text of the given view. */
    @SuppressWarnings("unchecked")
    protected static <H extends RecyclerView.ViewHolder> Map<String, H> rows(RecyclerView list, Function<H, TextView> key) {
        // A detached RecyclerView binds no holders until measured and laid out; 1000 by 2000 px
        // leaves room for every row of the short lists used here, and idle runs the posted work.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        idle();
        // TreeMap keeps rows sorted by label; two rows with the same label would keep only the
        // last.
        Map<String, H> rows = new TreeMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            H row = (H) list.findViewHolderForAdapterPosition(i);
            rows.put(key.apply(row).getText().toString(), row);
        }
        return rows;
    }

    protected static void tap(View view) {
        // Idling the main looper after the click runs anything it posted, so asserts see its
        // outcome.
        view.performClick();
        idle();
    }
}
