/*
 * Robolectric tests for ThemedCheckBox's button tint: with useMaterialThemeColors on, the tint is
 * built from theme colors for each enabled and checked state, turning the flag off by setter or
 * attribute leaves no tint, and an explicit buttonTint attribute is kept as given.
 */
package app.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.mivilio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemedCheckBoxTest {
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Builds the box from a one-attribute set and makes it the activity's content, so it is
     * attached under the activity's theme before its colors are read.
     */
    private ThemedCheckBox attached(int attr, String value) {
        ThemedCheckBox box = new ThemedCheckBox(activity,
                Robolectric.buildAttributeSet().addAttribute(attr, value).build());
        activity.setContentView(box);
        return box;
    }

    /**
     * Looks up the tint for one enabled and checked combination; a negated attribute id marks that
     * state as off, and 0 comes back when no entry matches.
     */
    private static int state(ColorStateList tint, boolean enabled, boolean checked) {
        return tint.getColorForState(new int[] {
                enabled ? android.R.attr.state_enabled : -android.R.attr.state_enabled,
                checked ? android.R.attr.state_checked : -android.R.attr.state_checked}, 0);
    }

    @Test
    public void themeColorsFollowUseMaterialThemeColors() {
        ThemedCheckBox box = attached(R.attr.useMaterialThemeColors, "true");
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);
        int surface = MaterialColors.getColor(box, R.attr.colorSurface);
        int onSurface = MaterialColors.getColor(box, R.attr.colorOnSurface);
        assertEquals(MaterialColors.getColor(box, R.attr.colorControlActivated), state(tint, true, true));
        // Unchecked and disabled colors are expected as onSurface at a lowered alpha, composited
        // over surface.
        assertEquals(ColorUtils.compositeColors(ColorUtils.setAlphaComponent(onSurface, 138), surface),
                state(tint, true, false));
        assertEquals(ColorUtils.compositeColors(ColorUtils.setAlphaComponent(onSurface, 97), surface),
                state(tint, false, true));

        box.setUseMaterialThemeColors(false);
        // Clearing the flag must remove the tint entirely, not leave the themed one in place.
        assertNull(CompoundButtonCompat.getButtonTintList(box));

        assertNull(CompoundButtonCompat.getButtonTintList(attached(R.attr.useMaterialThemeColors, "false")));
    }

    @Test
    public void buttonTintAttributeIsKept() {
        ThemedCheckBox box = attached(R.attr.buttonTint, "#FFFF0000");
        assertEquals(Color.RED, CompoundButtonCompat.getButtonTintList(box).getDefaultColor());
    }
}
