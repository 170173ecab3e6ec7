// Drawing helper shared by the LineChart and BarChart stand-ins (for MPAndroidChart): holds a chart's
// components, lays out the content area and draws grid, axes, legend and description.
package com.github.mikephil.charting.charts;

import android.graphics.*;
import com.github.mikephil.charting.components.*;
import com.github.mikephil.charting.components.Legend.*;
import com.github.mikephil.charting.utils.Utils;
import java.util.List;
import java.util.Locale;

/**
 * Lays out and draws the content area, grid, axes, legend and description for the LineChart and
 * BarChart stubs, and has no public counterpart in MPAndroidChart. Both y axes share one value
 * range built from the left axis's minimum, so a minimum set on the right axis is ignored here.
 * MPAndroidChart instead scales each YAxis on its own.
 */
final class ChartCore {
  Description description = new Description();
  final XAxis xAxis = new XAxis();
  final YAxis left = new YAxis(), right = new YAxis();
  final Legend legend = new Legend();
  boolean gridBackground, borders;
  final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  final RectF content = new RectF();
  float xMin, xMax, yMin, yMax, xStep, yStep;

  static float dp(float v) { return Utils.convertDpToPixel(v); }
  float px(float x) { return content.left + (x - xMin) / (xMax - xMin) * content.width(); }
  float py(float y) { return content.bottom - (y - yMin) / (yMax - yMin) * content.height(); }
  private boolean xBottom() { return xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM; }
  private float row() { return dp(legend.getTextSize()) * 1.6f; }

  /** Value ranges (axis limits win over the data's; 10% headroom) and the content rectangle. */
  void layout(int w, int h, float x0, float x1, float y0, float y1, int legendCount) {
    xMin = Float.isNaN(xAxis.getAxisMinimum()) ? x0 : xAxis.getAxisMinimum();
    xMax = Float.isNaN(xAxis.getAxisMaximum()) ? x1 : xAxis.getAxisMaximum();
    if (!(xMax > xMin)) xMax = xMin + 1;
    boolean minSet = !Float.isNaN(left.getAxisMinimum());
    yMin = minSet ? left.getAxisMinimum() : y0;
    yMax = y1 > yMin ? y1 : yMin + 1;
    float space = (yMax - yMin) * 0.1f;
    yMax += space;
    if (!minSet) yMin -= space;
    xStep = step(xMax - xMin, xAxis.getGranularity());
    yStep = step(yMax - yMin, 0);
    float top = dp(8), bottom = h - dp(8), xl = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? dp(16) : 0;
    if (xBottom()) bottom -= xl; else top += xl;
    if (legend.isEnabled() && legendCount > 0 && !legend.isDrawInsideEnabled()) {
      float lh = row() * (legend.getOrientation() == LegendOrientation.HORIZONTAL ? 1 : legendCount);
      if (legend.getVerticalAlignment() == LegendVerticalAlignment.BOTTOM) bottom -= lh;
      else if (legend.getVerticalAlignment() == LegendVerticalAlignment.TOP) top += lh;
    }
    float l = dp(8) + labelWidth(left), r = w - dp(8) - labelWidth(right);
    content.set(l, top, Math.max(l + 1, r), Math.max(top + 1, bottom));
  }

  private float labelWidth(YAxis a) {
    if (!a.isEnabled()) return 0;
    paint.setTextSize(dp(a.getTextSize()));
    return Math.max(paint.measureText(fmt(yMin, yStep)), paint.measureText(fmt(yMax, yStep))) + dp(4);
  }

  private static float step(float range, float granularity) {
    double raw = range / 5.0, mag = Math.pow(10, Math.floor(Math.log10(raw))), n = raw / mag;
    return (float) Math.max((n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * mag, granularity);
  }

  private static String fmt(float v, float step) {
    String s = String.format(Locale.US, "%." + (step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step))) + "f", v);
    return s.startsWith("-") && Double.parseDouble(s) == 0 ? s.substring(1) : s;
  }

  /** Tick values: the multiples of step within [min, max]. */
  private static float[] ticks(float min, float max, float step) {
    int first = (int) Math.ceil(min / step), n = Math.max(0, Math.min(200, (int) Math.floor(max / step + 1e-3) - first + 1));
    float[] t = new float[n];
    for (int i = 0; i < n; i++) t[i] = (first + i) * step;
    return t;
  }

  private void line(Canvas c, int color, float x0, float y0, float x1, float y1) {
    paint.setColor(color);
    c.drawLine(x0, y0, x1, y1, paint);
  }

  void text(Canvas c, String s, int color, float size, Paint.Align align, float x, float y) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(color);
    paint.setTextSize(size);
    paint.setTextAlign(align);
    c.drawText(s, x, y, paint);
  }

  /** Grid background, grid lines, axis lines, axis labels and borders. */
  void drawAxes(Canvas c) {
    RectF r = content;
    paint.setStyle(Paint.Style.FILL);
    if (gridBackground) { paint.setColor(0xFFF0F0F0); c.drawRect(r, paint); }
    paint.setStrokeWidth(dp(0.7f));
    if (xAxis.isEnabled()) {
      // Centred labels sit mid-interval and name the interval's start value.
      float shift = xAxis.isCenterAxisLabelsEnabled() ? xStep / 2 : 0, edge = xBottom() ? r.bottom : r.top;
      for (float v : ticks(xMin, xMax, xStep)) {
        if (xAxis.isDrawGridLinesEnabled()) line(c, Color.LTGRAY, px(v), r.top, px(v), r.bottom);
        if (xAxis.isDrawLabelsEnabled() && px(v + shift) <= r.right + 1)
          text(c, fmt(v, xStep), xAxis.getTextColor(), dp(10), Paint.Align.CENTER, px(v + shift), xBottom() ? edge + dp(14) : edge - dp(4));
      }
      if (xAxis.isDrawAxisLineEnabled()) line(c, Color.GRAY, r.left, edge, r.right, edge);
    }
    for (YAxis a : new YAxis[] {left, right}) {
      if (!a.isEnabled()) continue;
      float edge = a == left ? r.left : r.right, gap = a == left ? -dp(4) : dp(4);
      for (float v : ticks(yMin, yMax, yStep)) {
        if (a.isDrawGridLinesEnabled()) line(c, Color.LTGRAY, r.left, py(v), r.right, py(v));
        text(c, fmt(v, yStep), a.getTextColor(), dp(a.getTextSize()), a == left ? Paint.Align.RIGHT : Paint.Align.LEFT,
            edge + gap, py(v) + dp(a.getTextSize()) / 3);
      }
      if (a.isDrawAxisLineEnabled()) line(c, Color.GRAY, edge, r.top, edge, r.bottom);
    }
    if (borders) {
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(Color.BLACK);
      c.drawRect(r, paint);
    }
  }

  /** One item (form in the data set's colour, then its label) per labelled data set. */
  void drawLegend(Canvas c, int w, int h, List<String> labels, List<Integer> colors) {
    int n = labels.size();
    if (!legend.isEnabled() || n == 0) return;
    boolean horiz = legend.getOrientation() == LegendOrientation.HORIZONTAL, in = legend.isDrawInsideEnabled();
    float form = dp(8), ts = dp(legend.getTextSize()), row = row(), total = 0;
    paint.setStyle(Paint.Style.FILL);
    paint.setTextSize(ts);
    float[] wid = new float[n];
    for (int i = 0; i < n; i++) {
      wid[i] = form + dp(4) + paint.measureText(labels.get(i));
      total = horiz ? total + wid[i] + (i > 0 ? dp(10) : 0) : Math.max(total, wid[i]);
    }
    float l = in ? content.left : dp(8), r = in ? content.right : w - dp(8);
    float t = in ? content.top : dp(8), b = in ? content.bottom : h - dp(8), block = horiz ? row : row * n;
    // Enum order is start, centre, end, so ordinal / 2 is the share of the free space placed before the legend.
    float x = l + (r - l - total) * legend.getHorizontalAlignment().ordinal() / 2;
    float y = t + (b - t - block) * legend.getVerticalAlignment().ordinal() / 2;
    for (int i = 0; i < n; i++) {
      float cy = y + row / 2;
      paint.setColor(colors.get(i));
      paint.setStrokeWidth(dp(2));
      if (legend.getForm() == LegendForm.LINE) c.drawLine(x, cy, x + form, cy, paint);
      else if (legend.getForm() == LegendForm.CIRCLE) c.drawCircle(x + form / 2, cy, form / 2, paint);
      else c.drawRect(x, cy - form / 2, x + form, cy + form / 2, paint);
      text(c, labels.get(i), legend.getTextColor(), ts, Paint.Align.LEFT, x + form + dp(4), cy + ts / 3);
      if (horiz) x += wid[i] + dp(10); else y += row;
    }
  }

  void drawDescription(Canvas c) {
    if (description.isEnabled() && !description.getText().isEmpty())
      text(c, description.getText(), Color.DKGRAY, dp(8), Paint.Align.RIGHT, content.right - dp(2), content.bottom - dp(4));
  }
}
