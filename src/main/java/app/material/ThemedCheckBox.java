/*
 * Check box that wraps its context in a Material theme overlay and can tint its button with colors
 * resolved from the theme. The constructor reads two styled attributes. An explicit buttonTint is
 * applied at once. useMaterialThemeColors is only recorded, and onAttachedToWindow applies the
 * theme tint later, but only when no tint list has been set by then. The theme tint list is built
 * on first request and cached in a field, so it is not rebuilt if the theme colors change
 * afterwards.
 */
package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import com.google.android.material.R;

/** Check box that can tint its button with colors resolved from the current theme. */
public class ThemedCheckBox extends AppCompatCheckBox {

  private static final int DEFAULT_STYLE = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

  /**
   * Each combination of enabled and checked has exactly one row, so a ColorStateList lookup
   * matches exactly one entry. Row i pairs with colors[i] in getMaterialThemeColorsTintList.
   */
  private static final int[][] ENABLED_STATES =
      new int[][] {
              new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
              new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
              new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
              new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  /**
   * Null until getMaterialThemeColorsTintList first runs, then reused for the life of the view.
   */
  private ColorStateList materialThemeTintList;
  /**
   * Set from the styled attribute in the constructor and read again when the view is attached.
   */
  private boolean useMaterialThemeColors;

  public ThemedCheckBox(Context context, AttributeSet attrs) {
    // Uses the theme's checkboxStyle as the default style attribute, with DEFAULT_STYLE as the
    // fallback style resource.
    this(context, attrs, R.attr.checkboxStyle);
  }

  public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEFAULT_STYLE), attrs, defStyleAttr);

    // Read from the context handed to super (the result of MaterialThemeOverlay.wrap), not the caller's context.
    Context themedContext = getContext();

    TypedArray attributes =
        ThemeEnforcement.obtainStyledAttributes(
            themedContext,
            attrs,
            R.styleable.MaterialCheckBox,
            defStyleAttr,
            DEFAULT_STYLE);
    // Without this attribute no tint is set here, so the tint list stays null and
    // onAttachedToWindow may still apply theme colors.
    if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, attributes, R.styleable.MaterialCheckBox_buttonTint));
    }
    // False when the attribute is absent, so theme tinting is opt-in.
    useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
    // The TypedArray must not be read after this call, so every attribute is read before it.
    attributes.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built once from this view's themed context. Later calls return the same object.
    if (materialThemeTintList == null) {
      int[][] states = ENABLED_STATES;
      int[] colors = new int[states.length];

      int checkMarkColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
      int defaultColor = MaterialColors.getColor(this, R.attr.colorSurface);
      int disabledColor = MaterialColors.getColor(this, R.attr.colorOnSurface);

      // Each entry layers a color over colorSurface at the given alpha. Checked and enabled gets
      // colorControlActivated at full strength. Unchecked and enabled gets colorOnSurface at 0.54.
      // Both disabled rows use colorOnSurface at 0.38, so a disabled box looks the same whether or
      // not it is checked.
      colors[0] = MaterialColors.layer(defaultColor, checkMarkColor, 1f);
      colors[1] = MaterialColors.layer(defaultColor, disabledColor, 0.54f);
      colors[2] = MaterialColors.layer(defaultColor, disabledColor, 0.38f);
      colors[3] = MaterialColors.layer(defaultColor, disabledColor, 0.38f);

      materialThemeTintList = new ColorStateList(states, colors);
    }
    return materialThemeTintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Skipped when CompoundButtonCompat.getButtonTintList(this) is non-null, so an existing value is not overwritten.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      // Goes through the setter so the flag and the applied tint stay in step.
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * @param useMaterialThemeColors Whether the button should be tinted using colors from the current theme.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    // Passing false sends null to setButtonTintList; a value set earlier from buttonTint is not restored.
    this.useMaterialThemeColors = useMaterialThemeColors;
    CompoundButtonCompat.setButtonTintList(
        this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
