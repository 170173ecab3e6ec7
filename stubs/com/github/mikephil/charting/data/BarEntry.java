// Stand-in for MPAndroidChart's BarEntry: an Entry meant for bar charts (the project uses it as a type only).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
  public BarEntry(float x, float y) { super(x, y); }
}
