// Stand-in for MPAndroidChart's YAxis: settings for a chart's left or right value axis.
// axisMinimum is NaN until set; unset, the chart uses its data's y range. textSize is in dp.
package com.github.mikephil.charting.components;

public class YAxis {
  private boolean enabled = true, grid = true, axisLine = true;
  private float min = Float.NaN, textSize = 10f;
  private int textColor = 0xFF000000;

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean b) { enabled = b; }
  public void setDrawGridLines(boolean b) { grid = b; }
  public void setDrawAxisLine(boolean b) { axisLine = b; }
  public float getAxisMinimum() { return min; }
  public void setAxisMinimum(float v) { min = v; }
  public int getTextColor() { return textColor; }
  public void setTextColor(int c) { textColor = c; }
  public float getTextSize() { return textSize; }
  public void setTextSize(float s) { textSize = s; }
  // Read by the charts when drawing.
  public boolean isDrawGridLinesEnabled() { return grid; }
  public boolean isDrawAxisLineEnabled() { return axisLine; }
}
