// Stand-in for MPAndroidChart's BarChart, written from the project's calls: the project never gives it
// data, so it draws its grid, axes and description (no data sets, so no legend items), revealed from the bottom-left by animateX/animateY.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.*;
import com.github.mikephil.charting.utils.Utils;

public class BarChart extends View {
  private final ChartCore core = new ChartCore();
  private boolean barShadow; // stored only: there are no bars to shade
  private float phaseX = 1f, phaseY = 1f;

  public BarChart(Context context) { this(context, null); }
  public BarChart(Context context, AttributeSet attrs) { super(context, attrs); Utils.init(context); }

  public void setDrawGridBackground(boolean b) { core.gridBackground = b; invalidate(); }
  public void setDrawBarShadow(boolean b) { barShadow = b; }
  public void setDrawBorders(boolean b) { core.borders = b; invalidate(); }
  public void setDescription(Description d) { core.description = d == null ? new Description() : d; invalidate(); }
  public void animateX(int millis) { animatePhase(millis, true); }
  public void animateY(int millis) { animatePhase(millis, false); }
  public XAxis getXAxis() { return core.xAxis; }
  public YAxis getAxisLeft() { return core.left; }
  public YAxis getAxisRight() { return core.right; }
  public Legend getLegend() { return core.legend; }

  private void animatePhase(int millis, boolean x) {
    ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
    a.setDuration(Math.max(millis, 0));
    a.addUpdateListener(an -> {
      if (x) phaseX = (float) an.getAnimatedValue(); else phaseY = (float) an.getAnimatedValue();
      invalidate();
    });
    a.start();
  }

  @Override
  protected void onDraw(Canvas c) {
    super.onDraw(c);
    int w = getWidth(), h = getHeight();
    core.layout(w, h, 0, 1, 0, 1, 0);
    c.save();
    c.clipRect(0, h * (1 - phaseY), w * phaseX, h);
    core.drawAxes(c);
    core.drawDescription(c);
    c.restore();
  }
}
