// Stand-in for MPAndroidChart's Description: the small text a chart draws in its bottom-right corner.
package com.github.mikephil.charting.components;

public class Description {
  private boolean enabled = true;
  private String text = "";

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean b) { enabled = b; }
  public String getText() { return text; }
  public void setText(String t) { text = t == null ? "" : t; }
}
