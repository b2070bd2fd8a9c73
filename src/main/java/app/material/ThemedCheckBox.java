package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.g_2;
import androidx.core.widget.d_2;

import com.google.android.material.internal.p_2;

import m1.c_2;

import app.resid.view.b_2;
import app.resid.view.j_2;
import app.resid.view.k_2;

/** Check box that can tint its button with colors resolved from the current theme. */
public class ThemedCheckBox extends g_2 {

  private static final int DEFAULT_STYLE = j_2.m;

  /**
   * ColorStateList uses the first row whose states all match, so every row names both the enabled
   * and the checked state. Colors are filled by the same index in getMaterialThemeColorsTintList,
   * so keep both orders in sync.
   */
  private static final int[][] ENABLED_STATES =
      new int[][] {
              new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
              new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
              new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
              new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  private ColorStateList materialThemeTintList;
  private boolean useMaterialThemeColors;

  public ThemedCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, b_2.d);
  }

  public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(r1.a_2.c(context, attrs, defStyleAttr, DEFAULT_STYLE), attrs, defStyleAttr);

    // Read from the context handed to super (the result of r1.a_2.c), not the caller's context.
    Context themedContext = getContext();

    TypedArray attributes =
        p_2.h(
            themedContext,
            attrs,
            k_2.f2,
            defStyleAttr,
            DEFAULT_STYLE);
    if (attributes.hasValue(k_2.g2)) {
      d_2.c(this, c_2.a(themedContext, attributes, k_2.g2));
    }
    // Only stored here; the theme tint is applied in onAttachedToWindow, not in the constructor.
    useMaterialThemeColors = attributes.getBoolean(k_2.h2, false);
    attributes.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built once and cached, so later theme changes are not picked up by this view.
    if (materialThemeTintList == null) {
      int[][] states = ENABLED_STATES;
      int[] colors = new int[states.length];

      int checkMarkColor = f1.a_2.c(this, b_2.g);
      int defaultColor = f1.a_2.c(this, b_2.l);
      int disabledColor = f1.a_2.c(this, b_2.i);

      colors[0] = f1.a_2.f(defaultColor, checkMarkColor, 1f);
      colors[1] = f1.a_2.f(defaultColor, disabledColor, 0.54f);
      colors[2] = f1.a_2.f(defaultColor, disabledColor, 0.38f);
      colors[3] = f1.a_2.f(defaultColor, disabledColor, 0.38f);

      materialThemeTintList = new ColorStateList(states, colors);
    }
    return materialThemeTintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Skipped when d_2.b(this) is non-null, so an existing value is not overwritten.
    if (useMaterialThemeColors && d_2.b(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * @param useMaterialThemeColors Whether the button should be tinted using colors from the current theme.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    // Passing false sends null to d_2.c; a value set earlier from k_2.g2 is not restored.
    this.useMaterialThemeColors = useMaterialThemeColors;
    d_2.c(
        this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
