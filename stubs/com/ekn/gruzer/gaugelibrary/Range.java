// Stand-in for gaugelibrary's Range: a coloured span [from, to] of an ArcGauge's scale.
package com.ekn.gruzer.gaugelibrary;

public class Range {
  private int color = 0xFF888888;
  double from, to;

  public Range() {}
  public int getColor() { return color; }
  public void setColor(int c) { color = c; }
  public void setFrom(double v) { from = v; }
  public void setTo(double v) { to = v; }
}
