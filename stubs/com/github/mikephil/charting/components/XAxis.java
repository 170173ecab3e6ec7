// Stand-in for MPAndroidChart's XAxis: settings for a chart's horizontal axis (written from the project's calls).
// axisMinimum/axisMaximum are NaN until set; unset, the chart uses its data's x range.
package com.github.mikephil.charting.components;

public class XAxis {
  public enum XAxisPosition { TOP, BOTTOM }

  private boolean enabled = true, grid = true, labels = true, axisLine = true, center;
  private float min = Float.NaN, max = Float.NaN, granularity;
  private XAxisPosition position = XAxisPosition.TOP;
  private int textColor = 0xFF000000;

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean b) { enabled = b; }
  public void setDrawGridLines(boolean b) { grid = b; }
  public void setDrawLabels(boolean b) { labels = b; }
  public void setCenterAxisLabels(boolean b) { center = b; }
  public void setDrawAxisLine(boolean b) { axisLine = b; }
  public float getAxisMinimum() { return min; }
  public void setAxisMinimum(float v) { min = v; }
  public float getAxisMaximum() { return max; }
  public void setAxisMaximum(float v) { max = v; }
  public XAxisPosition getPosition() { return position; }
  public void setPosition(XAxisPosition p) { if (p != null) position = p; }
  public float getGranularity() { return granularity; }
  public void setGranularity(float g) { granularity = g; }
  public int getTextColor() { return textColor; }
  public void setTextColor(int c) { textColor = c; }
  // Read by the charts when drawing.
  public boolean isDrawGridLinesEnabled() { return grid; }
  public boolean isDrawLabelsEnabled() { return labels; }
  public boolean isDrawAxisLineEnabled() { return axisLine; }
  public boolean isCenterAxisLabelsEnabled() { return center; }
}
