// Stand-in for MPAndroidChart's Legend: where and how a chart lists its data sets' labels and colours.
// textSize is in dp.
package com.github.mikephil.charting.components;

/**
 * Stores textSize as given, in dp, with no limits. MPAndroidChart's setTextSize clamps it to 6–24
 * dp and getTextSize returns pixels. Setters here ignore null arguments.
 */
public class Legend {
  public enum LegendForm { SQUARE, CIRCLE, LINE }
  public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
  public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
  public enum LegendOrientation { HORIZONTAL, VERTICAL }

  private boolean enabled = true, inside;
  private float textSize = 11f;
  private int textColor = 0xFF000000;
  private LegendForm form = LegendForm.SQUARE;
  private LegendVerticalAlignment vertical = LegendVerticalAlignment.BOTTOM;
  private LegendHorizontalAlignment horizontal = LegendHorizontalAlignment.LEFT;
  private LegendOrientation orientation = LegendOrientation.HORIZONTAL;

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean b) { enabled = b; }
  public float getTextSize() { return textSize; }
  public void setTextSize(float s) { textSize = s; }
  public int getTextColor() { return textColor; }
  public void setTextColor(int c) { textColor = c; }
  public void setDrawInside(boolean b) { inside = b; }
  public LegendForm getForm() { return form; }
  public void setForm(LegendForm f) { if (f != null) form = f; }
  public LegendVerticalAlignment getVerticalAlignment() { return vertical; }
  public void setVerticalAlignment(LegendVerticalAlignment v) { if (v != null) vertical = v; }
  public LegendHorizontalAlignment getHorizontalAlignment() { return horizontal; }
  public void setHorizontalAlignment(LegendHorizontalAlignment h) { if (h != null) horizontal = h; }
  public LegendOrientation getOrientation() { return orientation; }
  public void setOrientation(LegendOrientation o) { if (o != null) orientation = o; }
  // Read by the charts when drawing.
  public boolean isDrawInsideEnabled() { return inside; }
}
