// Stand-in for MPAndroidChart's LineDataSet: entries plus the style a LineChart draws them with.
// Entries are copied, so the caller's list may keep growing on another thread while the chart draws.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the caller's entry list, unlike MPAndroidChart's DataSet, which keeps that list itself.
 * Entries the caller adds later never show here, and clear() empties only the copy.
 */
public class LineDataSet implements ILineDataSet {
  public enum Mode { LINEAR, CUBIC_BEZIER }

  private final List<Entry> entries;
  private final String label;
  private int color = 0xFF8CEAFF, fillColor = 0xFF8CEAFF, circleColor = 0xFF8CEAFF, holeColor = 0xFFFFFFFF;
  private float lineWidth = 1f, circleRadius = 4f, valueTextSize = 9f;
  private boolean circles = true, values = true, filled;
  private Mode mode = Mode.LINEAR;

  public LineDataSet(List<Entry> yVals, String label) {
    entries = yVals == null ? new ArrayList<>() : new ArrayList<>(yVals);
    this.label = label;
  }

  public void clear() { entries.clear(); }
  public int getColor() { return color; }
  public void setColor(int c) { color = c; }
  public float getLineWidth() { return lineWidth; }
  public void setLineWidth(float w) { lineWidth = w; }
  public Mode getMode() { return mode; }
  public void setMode(Mode m) { if (m != null) mode = m; }
  public float getCircleRadius() { return circleRadius; }
  public void setCircleRadius(float r) { circleRadius = r; }
  public int getCircleHoleColor() { return holeColor; }
  public void setCircleHoleColor(int c) { holeColor = c; }
  public void setCircleColor(int c) { circleColor = c; }
  public void setDrawCircles(boolean b) { circles = b; }
  public void setDrawValues(boolean b) { values = b; }
  public void setValueTextSize(float s) { valueTextSize = s; }
  public void setDrawFilled(boolean b) { filled = b; }
  public void setFillColor(int c) { fillColor = c; }
  // Read by LineChart when drawing.
  public List<Entry> getEntries() { return entries; }
  public String getLabel() { return label; }
  public int getCircleColor() { return circleColor; }
  public int getFillColor() { return fillColor; }
  public float getValueTextSize() { return valueTextSize; }
  public boolean isDrawCirclesEnabled() { return circles; }
  public boolean isDrawValuesEnabled() { return values; }
  public boolean isDrawFilledEnabled() { return filled; }
}
