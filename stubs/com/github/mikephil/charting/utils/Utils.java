// Stand-in for MPAndroidChart's Utils: keeps the display metrics the charts use to turn dp into pixels.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class Utils {
  private static DisplayMetrics metrics;

  private Utils() {}

  public static void init(Context context) { if (context != null) metrics = context.getResources().getDisplayMetrics(); }

  /** dp to px, with the system metrics before init. */
  public static float convertDpToPixel(float dp) {
    return dp * (metrics != null ? metrics : Resources.getSystem().getDisplayMetrics()).density;
  }
}
