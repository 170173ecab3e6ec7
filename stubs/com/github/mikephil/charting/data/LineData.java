// Stand-in for MPAndroidChart's LineData: the line data sets a LineChart draws. Null sets are skipped.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.*;

public class LineData {
  private final List<ILineDataSet> sets = new ArrayList<>();

  public LineData(ILineDataSet... dataSets) { this(dataSets == null ? null : Arrays.asList(dataSets)); }

  public LineData(List<ILineDataSet> dataSets) {
    if (dataSets != null) for (ILineDataSet s : dataSets) if (s != null) sets.add(s);
  }

  /** Read by LineChart when drawing. */
  public List<ILineDataSet> getDataSets() { return Collections.unmodifiableList(sets); }
}
