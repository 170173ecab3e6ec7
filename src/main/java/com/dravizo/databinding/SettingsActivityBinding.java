/*
 * Binds a card layout holding a date title, a series title, a connection-type icon, a close button
 * and three LineChart views from the com.github.mikephil.charting library. Both inflate overloads
 * funnel into bind, which checks all seven IDs in order and builds the holder only if each is
 * present. Otherwise it throws an exception naming the first missing ID. All fields are final and
 * public, so callers configure the charts and labels directly on these references.
 */
package com.dravizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.dravizo.R;

public final class SettingsActivityBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The capitalized field name mirrors the Date_Title layout ID rather than Java field style.
   */
  @NonNull
  public final TextView DateTitle;

  @NonNull
  public final Button btnCloseGraphView;

  @NonNull
  public final ImageView connTypeIcon;

  /**
   * The three chart fields share the LineChart type, so any chart API call works the same on each.
   * They differ only in which layout element they point to.
   */
  @NonNull
  public final LineChart lineGraph;

  @NonNull
  public final LineChart lineGraphDownload;

  @NonNull
  public final LineChart lineGraphUpload;

  @NonNull
  public final TextView titleSeries;

  private SettingsActivityBinding(@NonNull CardView rootView, @NonNull TextView DateTitle,
      @NonNull Button btnCloseGraphView, @NonNull ImageView connTypeIcon,
      @NonNull LineChart lineGraph, @NonNull LineChart lineGraphDownload,
      @NonNull LineChart lineGraphUpload, @NonNull TextView titleSeries) {
    this.rootView = rootView;
    this.DateTitle = DateTitle;
    this.btnCloseGraphView = btnCloseGraphView;
    this.connTypeIcon = connTypeIcon;
    this.lineGraph = lineGraph;
    this.lineGraphDownload = lineGraphDownload;
    this.lineGraphUpload = lineGraphUpload;
    this.titleSeries = titleSeries;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A parentless inflate leaves the card detached, with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the card itself as the returned view, so bind
    // searches under the card rather than under a parent.
    View root = inflater.inflate(R.layout.settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    // Each failed lookup leaves this block early. Only a full run of seven successful lookups
    // reaches the constructor.
    missingId: {
      id = R.id.Date_Title;
      TextView DateTitle = ViewBindings.findChildViewById(rootView, id);
      if (DateTitle == null) {
        break missingId;
      }

      id = R.id.btn_closeGraphView;
      Button btnCloseGraphView = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseGraphView == null) {
        break missingId;
      }

      id = R.id.connTypeIcon;
      ImageView connTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (connTypeIcon == null) {
        break missingId;
      }

      id = R.id.lineGraph;
      // Charts go through the same generic lookup as the text views. A layout element with this ID
      // that is not a LineChart therefore fails with ClassCastException on assignment.
      LineChart lineGraph = ViewBindings.findChildViewById(rootView, id);
      if (lineGraph == null) {
        break missingId;
      }

      id = R.id.lineGraph_download;
      LineChart lineGraphDownload = ViewBindings.findChildViewById(rootView, id);
      if (lineGraphDownload == null) {
        break missingId;
      }

      id = R.id.lineGraph_upload;
      LineChart lineGraphUpload = ViewBindings.findChildViewById(rootView, id);
      if (lineGraphUpload == null) {
        break missingId;
      }

      id = R.id.titleSeries;
      TextView titleSeries = ViewBindings.findChildViewById(rootView, id);
      if (titleSeries == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CardView. Otherwise this throws even though
      // all children were found.
      return new SettingsActivityBinding((CardView) rootView, DateTitle, btnCloseGraphView,
          connTypeIcon, lineGraph, lineGraphDownload, lineGraphUpload, titleSeries);
    }
    // Reports only the first absent ID in lookup order. With both lineGraph_upload and titleSeries
    // missing, the message names lineGraph_upload.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
