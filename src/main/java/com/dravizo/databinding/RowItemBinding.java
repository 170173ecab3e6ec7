/*
 * Binds one row layout with sixteen child views. These are text labels for SSID, BSSID, band,
 * connection type, link speed, upload and download with their RSSI labels, ping min, avg, max and
 * loss, and measured area and date, plus a connection-type icon and an image button named
 * viewgraph. Each inflate overload builds the row and hands it to bind. bind resolves every child
 * ID in a fixed order before constructing the holder, and a missing one aborts with an exception
 * that names it. All references are final and set once, so a holder stays tied to the single view
 * tree it was built from.
 */
package com.dravizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravizo.R;

public final class RowItemBinding implements ViewBinding {
  /**
   * Typed as LinearLayout to match the cast in bind; getRoot hands back this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bssid;

  @NonNull
  public final ImageView connTypeIcon;

  @NonNull
  public final TextView connectionType;

  @NonNull
  public final TextView download;

  @NonNull
  public final TextView downloadRssi;

  @NonNull
  public final TextView linkspeed;

  @NonNull
  public final TextView measuredArea;

  @NonNull
  public final TextView measuredDate;

  @NonNull
  public final TextView pingavg;

  @NonNull
  public final TextView pingloss;

  @NonNull
  public final TextView pingmax;

  @NonNull
  public final TextView pingmin;

  @NonNull
  public final TextView ssid;

  @NonNull
  public final TextView upload;

  @NonNull
  public final TextView uploadRssi;

  @NonNull
  public final ImageButton viewgraph;

  @NonNull
  public final TextView wifiBand;

  /**
   * Private, so the only way to obtain a holder is through bind, which guarantees every argument
   * was found before it is called.
   */
  private RowItemBinding(@NonNull LinearLayout rootView, @NonNull TextView bssid,
      @NonNull ImageView connTypeIcon, @NonNull TextView connectionType, @NonNull TextView download,
      @NonNull TextView downloadRssi, @NonNull TextView linkspeed, @NonNull TextView measuredArea,
      @NonNull TextView measuredDate, @NonNull TextView pingavg, @NonNull TextView pingloss,
      @NonNull TextView pingmax, @NonNull TextView pingmin, @NonNull TextView ssid,
      @NonNull TextView upload, @NonNull TextView uploadRssi, @NonNull ImageButton viewgraph,
      @NonNull TextView wifiBand) {
    this.rootView = rootView;
    this.bssid = bssid;
    this.connTypeIcon = connTypeIcon;
    this.connectionType = connectionType;
    this.download = download;
    this.downloadRssi = downloadRssi;
    this.linkspeed = linkspeed;
    this.measuredArea = measuredArea;
    this.measuredDate = measuredDate;
    this.pingavg = pingavg;
    this.pingloss = pingloss;
    this.pingmax = pingmax;
    this.pingmin = pingmin;
    this.ssid = ssid;
    this.upload = upload;
    this.uploadRssi = uploadRssi;
    this.viewgraph = viewgraph;
    this.wifiBand = wifiBand;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the row gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. This keeps the returned root the row itself rather
    // than the parent, which is what bind needs to search under.
    View root = inflater.inflate(R.layout.row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    // Any lookup that fails breaks out of this block to the error path below. Falling through to
    // the return happens only when all sixteen views exist.
    missingId: {
      id = R.id.bssid;
      TextView bssid = ViewBindings.findChildViewById(rootView, id);
      if (bssid == null) {
        break missingId;
      }

      // connTypeIcon is requested as an ImageView and viewgraph as an ImageButton. The lookup
      // returns whatever type the variable asks for, so a layout element of a different class
      // shows up as ClassCastException, not as the missing-view error.
      id = R.id.connTypeIcon;
      ImageView connTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (connTypeIcon == null) {
        break missingId;
      }

      id = R.id.connectionType;
      TextView connectionType = ViewBindings.findChildViewById(rootView, id);
      if (connectionType == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.download_rssi;
      TextView downloadRssi = ViewBindings.findChildViewById(rootView, id);
      if (downloadRssi == null) {
        break missingId;
      }

      id = R.id.linkspeed;
      TextView linkspeed = ViewBindings.findChildViewById(rootView, id);
      if (linkspeed == null) {
        break missingId;
      }

      id = R.id.measured_area;
      TextView measuredArea = ViewBindings.findChildViewById(rootView, id);
      if (measuredArea == null) {
        break missingId;
      }

      id = R.id.measured_date;
      TextView measuredDate = ViewBindings.findChildViewById(rootView, id);
      if (measuredDate == null) {
        break missingId;
      }

      // The four ping labels are looked up one after another. Adding or renaming one in the layout
      // means changing this chain, the field list and the constructor together.
      id = R.id.pingavg;
      TextView pingavg = ViewBindings.findChildViewById(rootView, id);
      if (pingavg == null) {
        break missingId;
      }

      id = R.id.pingloss;
      TextView pingloss = ViewBindings.findChildViewById(rootView, id);
      if (pingloss == null) {
        break missingId;
      }

      id = R.id.pingmax;
      TextView pingmax = ViewBindings.findChildViewById(rootView, id);
      if (pingmax == null) {
        break missingId;
      }

      id = R.id.pingmin;
      TextView pingmin = ViewBindings.findChildViewById(rootView, id);
      if (pingmin == null) {
        break missingId;
      }

      id = R.id.ssid;
      TextView ssid = ViewBindings.findChildViewById(rootView, id);
      if (ssid == null) {
        break missingId;
      }

      id = R.id.upload;
      TextView upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      id = R.id.upload_rssi;
      TextView uploadRssi = ViewBindings.findChildViewById(rootView, id);
      if (uploadRssi == null) {
        break missingId;
      }

      id = R.id.viewgraph;
      ImageButton viewgraph = ViewBindings.findChildViewById(rootView, id);
      if (viewgraph == null) {
        break missingId;
      }

      id = R.id.wifi_band;
      TextView wifiBand = ViewBindings.findChildViewById(rootView, id);
      if (wifiBand == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a row layout with any other top element fails here even
      // when every child was found.
      return new RowItemBinding((LinearLayout) rootView, bssid, connTypeIcon, connectionType,
          download, downloadRssi, linkspeed, measuredArea, measuredDate, pingavg, pingloss,
          pingmax, pingmin, ssid, upload, uploadRssi, viewgraph, wifiBand);
    }
    // Only the first gap in lookup order is reported. If measured_date and wifi_band are both
    // absent, the message names measured_date, and wifi_band is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
