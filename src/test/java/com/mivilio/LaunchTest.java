/*
 * Checks the launch path: the application object is MainApplication, the package's launch intent
 * names MainActivity, and a fresh start shows the info text over an empty story list.
 */
package com.mivilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivilio.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does: MainApplication, then the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensEmptyStoryList() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivilio");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // Building from the launch intent itself runs the activity the way the launcher would,
        // through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewMainInfo).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Robolectric starts each test with no stored stories, so the adapter has no items.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
