/*
 * Tests MainActivity's navigation drawer. The about item must show a dialog with the about text
 * and an OK button and close the drawer. Back must first close an open drawer, and only a second
 * back finishes the activity. Each test gets a freshly set-up activity from the field
 * initializers.
 */
package com.mivilio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.mivilio.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final DrawerLayout drawer = main.findViewById(R.id.drawer_layout);

    private void openDrawer() {
        // The false flag skips the open animation; settle still drains queued work before the
        // state is checked.
        drawer.openDrawer(Gravity.START, false);
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
    }

    /** Runs the drawer's slide; Robolectric draws no frames, so computeScroll stands in for them. */
    private void settle() {
        // Sixty 16 ms steps cover about a second of slide, each one advancing the main looper
        // clock and then the drawer's scroller.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void aboutItemShowsAboutDialogAndClosesDrawer() {
        openDrawer();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // Fires the about item as if tapped, with no flags.
        navigation.getMenu().performIdentifierAction(R.id.nav_about, 0);
        settle();

        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(main.getString(R.string.about_details),
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        assertEquals(main.getString(R.string.generic_ok),
                about.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void backClosesOpenDrawerBeforeLeaving() {
        openDrawer();
        main.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The first back press is taken by the drawer, so the activity keeps running.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
