// Stand-in for gaugelibrary's ArcGauge, written from the project's calls: a View drawing a 240-degree arc
// background (in its ranges' colours when useRangeBGColor is on), a value arc from minValue to value,
// and the formatter's text for the value in the middle.
package com.ekn.gruzer.gaugelibrary;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.View;
import java.util.*;

public class ArcGauge extends View {
  /** Turns the gauge value into the text drawn in the middle. */
  public interface ValueFormatter { String format(double value); }

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF oval = new RectF();
  private final List<Range> ranges = new ArrayList<>();
  private double minValue = 0, maxValue = 100, value = 0;
  private boolean useRangeBGColor;
  private int valueColor = 0xFF2196F3;
  private ValueFormatter formatter;

  public ArcGauge(Context context) { this(context, null); }
  public ArcGauge(Context context, AttributeSet attrs) { super(context, attrs); }

  public void setFormatter(ValueFormatter f) { formatter = f; invalidate(); }
  public double getMinValue() { return minValue; }
  public void setMinValue(double v) { minValue = v; invalidate(); }
  public double getMaxValue() { return maxValue; }
  public void setMaxValue(double v) { maxValue = v; invalidate(); }
  public double getValue() { return value; }
  public void setValue(double v) { value = v; invalidate(); }
  public void addRange(Range r) { if (r != null) ranges.add(r); invalidate(); }
  public void setUseRangeBGColor(boolean b) { useRangeBGColor = b; invalidate(); }
  public int getValueColor() { return valueColor; }
  public void setValueColor(int c) { valueColor = c; invalidate(); }

  /** Degrees from the arc start (150) for v, clamped to [minValue, maxValue]. */
  private float sweepTo(double v) {
    return maxValue > minValue ? (float) (240 * (Math.min(Math.max(v, minValue), maxValue) - minValue) / (maxValue - minValue)) : 0;
  }

  @Override
  protected void onDraw(Canvas c) {
    super.onDraw(c);
    float w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
    float size = Math.min(w, h), r = size * 0.45f, cx = getPaddingLeft() + w / 2, cy = getPaddingTop() + h / 2;
    if (size <= 0) return;
    oval.set(cx - r, cy - r, cx + r, cy + r);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(size * 0.1f);
    paint.setColor(0xFFE0E0E0);
    c.drawArc(oval, 150, 240, false, paint);
    Range holder = null;
    for (Range range : ranges) {
      if (holder == null && value >= range.from && value <= range.to) holder = range;
      float a0 = sweepTo(range.from), a1 = sweepTo(range.to);
      if (!useRangeBGColor || a1 <= a0) continue;
      paint.setColor(range.getColor());
      paint.setAlpha(90);
      c.drawArc(oval, 150 + a0, a1 - a0, false, paint);
    }
    // Over a range-coloured background the value arc uses valueColor; otherwise the colour of the
    // range holding the value, falling back to valueColor.
    paint.setColor(useRangeBGColor || holder == null ? valueColor : holder.getColor());
    if (sweepTo(value) > 0) c.drawArc(oval, 150, sweepTo(value), false, paint);
    String text = formatter != null ? formatter.format(value) : String.format(Locale.US, "%.1f", value);
    if (text == null || text.isEmpty()) return;
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.DKGRAY);
    paint.setTextSize(r * 0.4f);
    paint.setTextAlign(Paint.Align.CENTER);
    c.drawText(text, cx, cy + r * 0.13f, paint);
  }
}
