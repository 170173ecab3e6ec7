// Stand-in for MPAndroidChart's LineChart, written from the project's calls: a View drawing its axes and
// each LineDataSet of its LineData as a line scaled to the data's range (axis limits win when set).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.*;
import com.github.mikephil.charting.data.*;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import java.util.*;

/**
 * Skips any data set that is not a LineDataSet, whereas the library's renderer draws any
 * ILineDataSet. Value labels always use one decimal place here, while the library's default
 * formatter picks its digits from the data. Circle holes are always half the circle radius.
 */
public class LineChart extends View {
  private final ChartCore core = new ChartCore();
  private LineData data;
  private String noDataText = "No chart data available.";
  private boolean touchEnabled = true; // stored only: this stand-in has no pan/zoom/highlight gestures

  public LineChart(Context context) { this(context, null); }
  public LineChart(Context context, AttributeSet attrs) { super(context, attrs); Utils.init(context); }

  public Description getDescription() { return core.description; }
  public XAxis getXAxis() { return core.xAxis; }
  public YAxis getAxisLeft() { return core.left; }
  public YAxis getAxisRight() { return core.right; }
  public Legend getLegend() { return core.legend; }
  public LineData getData() { return data; }
  public void setData(LineData d) { data = d; invalidate(); }
  public void clear() { data = null; invalidate(); }
  public void setTouchEnabled(boolean b) { touchEnabled = b; }
  public void setDrawGridBackground(boolean b) { core.gridBackground = b; invalidate(); }
  public void setDrawBorders(boolean b) { core.borders = b; invalidate(); }
  public void setNoDataText(String t) { noDataText = t == null ? "" : t; invalidate(); }

  @Override
  protected void onDraw(Canvas c) {
    super.onDraw(c);
    int w = getWidth(), h = getHeight();
    LineData d = data;
    if (d == null) { core.text(c, noDataText, 0xFFF7BD33, ChartCore.dp(12), Paint.Align.CENTER, w / 2f, h / 2f); return; }
    List<LineDataSet> sets = new ArrayList<>();
    List<String> labels = new ArrayList<>();
    List<Integer> colors = new ArrayList<>();
    float x0 = Float.MAX_VALUE, x1 = -x0, y0 = x0, y1 = -x0;
    for (ILineDataSet s : d.getDataSets()) {
      if (!(s instanceof LineDataSet)) continue;
      LineDataSet set = (LineDataSet) s;
      sets.add(set);
      if (set.getLabel() != null && !set.getLabel().isEmpty()) { labels.add(set.getLabel()); colors.add(set.getColor()); }
      for (Entry e : set.getEntries()) {
        x0 = Math.min(x0, e.getX()); x1 = Math.max(x1, e.getX());
        y0 = Math.min(y0, e.getY()); y1 = Math.max(y1, e.getY());
      }
    }
    if (x0 > x1) { x0 = y0 = 0; x1 = y1 = 1; }
    core.layout(w, h, x0, x1, y0, y1, labels.size());
    core.drawAxes(c);
    for (LineDataSet set : sets) drawSet(c, set, core.paint);
    core.drawLegend(c, w, h, labels, colors);
    core.drawDescription(c);
  }

  private void drawSet(Canvas c, LineDataSet set, Paint p) {
    List<Entry> es = set.getEntries();
    int n = es.size();
    if (n == 0) return;
    float[] xs = new float[n], ys = new float[n];
    for (int i = 0; i < n; i++) { xs[i] = core.px(es.get(i).getX()); ys[i] = core.py(es.get(i).getY()); }
    Path path = new Path();
    path.moveTo(xs[0], ys[0]);
    for (int i = 1; i < n; i++) {
      if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) { // control points follow the neighbours' slope
        int a = Math.max(i - 2, 0), b = Math.min(i + 1, n - 1);
        path.cubicTo(xs[i - 1] + (xs[i] - xs[a]) * .2f, ys[i - 1] + (ys[i] - ys[a]) * .2f,
            xs[i] - (xs[b] - xs[i - 1]) * .2f, ys[i] - (ys[b] - ys[i - 1]) * .2f, xs[i], ys[i]);
      } else path.lineTo(xs[i], ys[i]);
    }
    c.save();
    c.clipRect(core.content);
    if (set.isDrawFilledEnabled() && n > 1) {
      Path fill = new Path(path);
      fill.lineTo(xs[n - 1], core.content.bottom);
      fill.lineTo(xs[0], core.content.bottom);
      fill.close();
      p.setStyle(Paint.Style.FILL);
      p.setColor(set.getFillColor());
      p.setAlpha(85);
      c.drawPath(fill, p);
    }
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeJoin(Paint.Join.ROUND);
    p.setStrokeWidth(ChartCore.dp(set.getLineWidth()));
    p.setColor(set.getColor());
    c.drawPath(path, p);
    c.restore();
    p.setStyle(Paint.Style.FILL);
    float r = set.isDrawCirclesEnabled() ? ChartCore.dp(set.getCircleRadius()) : 0;
    for (int i = 0; i < n; i++) {
      Entry e = es.get(i);
      if (e.getX() < core.xMin || e.getX() > core.xMax || e.getY() < core.yMin || e.getY() > core.yMax) continue;
      if (r > 0) {
        p.setColor(set.getCircleColor());
        c.drawCircle(xs[i], ys[i], r, p);
        p.setColor(set.getCircleHoleColor());
        c.drawCircle(xs[i], ys[i], r / 2, p);
      }
      if (set.isDrawValuesEnabled()) core.text(c, String.format(Locale.US, "%.1f", e.getY()), Color.BLACK,
          ChartCore.dp(set.getValueTextSize()), Paint.Align.CENTER, xs[i], ys[i] - r - ChartCore.dp(3));
    }
  }
}
