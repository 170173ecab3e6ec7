/*
 * Binds the fragment_dashboard layout to typed fields, so callers reach its switches, gauge,
 * charts, start button and result texts without looking views up themselves. Control runs inflate,
 * then bind, then the private constructor. inflate builds the view tree from
 * R.layout.fragment_dashboard, optionally adds it to a parent and hands the root to bind. bind
 * searches the root for every required id in a fixed order and either builds one binding holding
 * all of them or throws on the first id it cannot find. The binding holds only final references
 * and keeps no other state.
 */
package com.dravizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ekn.gruzer.gaugelibrary.ArcGauge;
import com.github.mikephil.charting.charts.LineChart;
import com.dravizo.R;

public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * Same object as DashboardScroll, because bind passes the cast root for both; getRoot hands it
   * out.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Field names keep the id's spelling, capital letter included, because they mirror
   * R.id.AllowDataNetwork and R.id.AllowMultiSession.
   */
  @NonNull
  public final SwitchCompat AllowDataNetwork;

  @NonNull
  public final SwitchCompat AllowMultiSession;

  /**
   * Never searched for: bind casts the root itself to ScrollView and stores it here, so this and
   * getRoot() always return the same instance.
   */
  @NonNull
  public final ScrollView DashboardScroll;

  /**
   * Bound from R.id.ap_type; ids with underscores map to camel case, so latency_result_text
   * becomes latencyResultText and wifi_band becomes wifiBand.
   */
  @NonNull
  public final TextView apType;

  @NonNull
  public final ArcGauge arcGauge;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final FrameLayout chartFrame;

  @NonNull
  public final TextView connIspInfo;

  @NonNull
  public final ImageView connTypeIcon;

  @NonNull
  public final TextView connectionType;

  @NonNull
  public final LinearLayout dashboardContent;

  @NonNull
  public final TextView dnloadResultText;

  @NonNull
  public final TextView gaugeMinMaxText;

  @NonNull
  public final TextView gaugePhaseText;

  @NonNull
  public final TextView gaugeSpeedText;

  @NonNull
  public final LinearLayout gaugeTextOverlay;

  @NonNull
  public final TextView jitterValueText;

  @NonNull
  public final TextView latencyResultText;

  /**
   * lineGraph and speedLineChart are separate LineChart views with their own ids, so data set on
   * one never shows on the other.
   */
  @NonNull
  public final LineChart lineGraph;

  @NonNull
  public final TextView lossValueText;

  @NonNull
  public final LinearLayout lvDownLayout;

  @NonNull
  public final LinearLayout lvLatencyLayout;

  @NonNull
  public final LinearLayout lvUpLayout;

  @NonNull
  public final TextView rssi;

  @NonNull
  public final LinearLayout rttStatsLayout;

  @NonNull
  public final LineChart speedLineChart;

  @NonNull
  public final TextView ssid;

  @NonNull
  public final FrameLayout statsFrame;

  @NonNull
  public final TextView textDashboard;

  @NonNull
  public final TextView textExplain;

  @NonNull
  public final TextView titleLinkSpeed;

  @NonNull
  public final TextView uploadResultText;

  @NonNull
  public final TextView wifiBand;

  /**
   * Arguments are positional and many share the type TextView, so swapping two in the call inside
   * bind would still compile but put the wrong view in a field; keep the call order matched to
   * this list.
   */
  private FragmentDashboardBinding(@NonNull ScrollView rootView,
      @NonNull SwitchCompat AllowDataNetwork, @NonNull SwitchCompat AllowMultiSession,
      @NonNull ScrollView DashboardScroll, @NonNull TextView apType, @NonNull ArcGauge arcGauge,
      @NonNull Button btnStart, @NonNull FrameLayout chartFrame, @NonNull TextView connIspInfo,
      @NonNull ImageView connTypeIcon, @NonNull TextView connectionType,
      @NonNull LinearLayout dashboardContent, @NonNull TextView dnloadResultText,
      @NonNull TextView gaugeMinMaxText, @NonNull TextView gaugePhaseText,
      @NonNull TextView gaugeSpeedText, @NonNull LinearLayout gaugeTextOverlay,
      @NonNull TextView jitterValueText, @NonNull TextView latencyResultText,
      @NonNull LineChart lineGraph, @NonNull TextView lossValueText,
      @NonNull LinearLayout lvDownLayout, @NonNull LinearLayout lvLatencyLayout,
      @NonNull LinearLayout lvUpLayout, @NonNull TextView rssi,
      @NonNull LinearLayout rttStatsLayout, @NonNull LineChart speedLineChart,
      @NonNull TextView ssid, @NonNull FrameLayout statsFrame, @NonNull TextView textDashboard,
      @NonNull TextView textExplain, @NonNull TextView titleLinkSpeed,
      @NonNull TextView uploadResultText, @NonNull TextView wifiBand) {
    this.rootView = rootView;
    this.AllowDataNetwork = AllowDataNetwork;
    this.AllowMultiSession = AllowMultiSession;
    this.DashboardScroll = DashboardScroll;
    this.apType = apType;
    this.arcGauge = arcGauge;
    this.btnStart = btnStart;
    this.chartFrame = chartFrame;
    this.connIspInfo = connIspInfo;
    this.connTypeIcon = connTypeIcon;
    this.connectionType = connectionType;
    this.dashboardContent = dashboardContent;
    this.dnloadResultText = dnloadResultText;
    this.gaugeMinMaxText = gaugeMinMaxText;
    this.gaugePhaseText = gaugePhaseText;
    this.gaugeSpeedText = gaugeSpeedText;
    this.gaugeTextOverlay = gaugeTextOverlay;
    this.jitterValueText = jitterValueText;
    this.latencyResultText = latencyResultText;
    this.lineGraph = lineGraph;
    this.lossValueText = lossValueText;
    this.lvDownLayout = lvDownLayout;
    this.lvLatencyLayout = lvLatencyLayout;
    this.lvUpLayout = lvUpLayout;
    this.rssi = rssi;
    this.rttStatsLayout = rttStatsLayout;
    this.speedLineChart = speedLineChart;
    this.ssid = ssid;
    this.statsFrame = statsFrame;
    this.textDashboard = textDashboard;
    this.textExplain = textExplain;
    this.titleLinkSpeed = titleLinkSpeed;
    this.uploadResultText = uploadResultText;
    this.wifiBand = wifiBand;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent the root is neither attached nor given layout params from a parent, so the
   * caller must add getRoot() to a container itself.
   */
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since the addView call below would throw
   * NullPointerException.
   */
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own ScrollView rather than the parent;
    // a non-null parent still supplies layout params. Attaching is then done by hand below, so
    // bind always receives the layout root.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be the ScrollView at the top of fragment_dashboard; any other class fails
   * the cast at DashboardScroll with ClassCastException. Ids are checked in the order written, so
   * when several are absent only the first is reported.
   */
  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.AllowDataNetwork;
      // findChildViewById searches below rootView, not rootView itself. The result is cast to
      // SwitchCompat at this assignment, so a view of another class with this id throws
      // ClassCastException rather than counting as missing.
      SwitchCompat AllowDataNetwork = ViewBindings.findChildViewById(rootView, id);
      if (AllowDataNetwork == null) {
        break missingId;
      }

      id = R.id.AllowMultiSession;
      SwitchCompat AllowMultiSession = ViewBindings.findChildViewById(rootView, id);
      if (AllowMultiSession == null) {
        break missingId;
      }

      // Taken from the root instead of a lookup because the child search never matches the root
      // view itself.
      ScrollView DashboardScroll = (ScrollView) rootView;

      id = R.id.ap_type;
      TextView apType = ViewBindings.findChildViewById(rootView, id);
      if (apType == null) {
        break missingId;
      }

      id = R.id.arcGauge;
      ArcGauge arcGauge = ViewBindings.findChildViewById(rootView, id);
      if (arcGauge == null) {
        break missingId;
      }

      id = R.id.btnStart;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.chartFrame;
      FrameLayout chartFrame = ViewBindings.findChildViewById(rootView, id);
      if (chartFrame == null) {
        break missingId;
      }

      id = R.id.connIspInfo;
      TextView connIspInfo = ViewBindings.findChildViewById(rootView, id);
      if (connIspInfo == null) {
        break missingId;
      }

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

      id = R.id.dashboardContent;
      LinearLayout dashboardContent = ViewBindings.findChildViewById(rootView, id);
      if (dashboardContent == null) {
        break missingId;
      }

      id = R.id.dnloadResultText;
      TextView dnloadResultText = ViewBindings.findChildViewById(rootView, id);
      if (dnloadResultText == null) {
        break missingId;
      }

      id = R.id.gaugeMinMaxText;
      TextView gaugeMinMaxText = ViewBindings.findChildViewById(rootView, id);
      if (gaugeMinMaxText == null) {
        break missingId;
      }

      id = R.id.gaugePhaseText;
      TextView gaugePhaseText = ViewBindings.findChildViewById(rootView, id);
      if (gaugePhaseText == null) {
        break missingId;
      }

      id = R.id.gaugeSpeedText;
      TextView gaugeSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (gaugeSpeedText == null) {
        break missingId;
      }

      id = R.id.gaugeTextOverlay;
      LinearLayout gaugeTextOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gaugeTextOverlay == null) {
        break missingId;
      }

      id = R.id.jitterValueText;
      TextView jitterValueText = ViewBindings.findChildViewById(rootView, id);
      if (jitterValueText == null) {
        break missingId;
      }

      id = R.id.latency_result_text;
      TextView latencyResultText = ViewBindings.findChildViewById(rootView, id);
      if (latencyResultText == null) {
        break missingId;
      }

      id = R.id.lineGraph;
      LineChart lineGraph = ViewBindings.findChildViewById(rootView, id);
      if (lineGraph == null) {
        break missingId;
      }

      id = R.id.lossValueText;
      TextView lossValueText = ViewBindings.findChildViewById(rootView, id);
      if (lossValueText == null) {
        break missingId;
      }

      id = R.id.lvDownLayout;
      LinearLayout lvDownLayout = ViewBindings.findChildViewById(rootView, id);
      if (lvDownLayout == null) {
        break missingId;
      }

      id = R.id.lvLatencyLayout;
      LinearLayout lvLatencyLayout = ViewBindings.findChildViewById(rootView, id);
      if (lvLatencyLayout == null) {
        break missingId;
      }

      id = R.id.lvUpLayout;
      LinearLayout lvUpLayout = ViewBindings.findChildViewById(rootView, id);
      if (lvUpLayout == null) {
        break missingId;
      }

      id = R.id.rssi;
      TextView rssi = ViewBindings.findChildViewById(rootView, id);
      if (rssi == null) {
        break missingId;
      }

      id = R.id.rttStatsLayout;
      LinearLayout rttStatsLayout = ViewBindings.findChildViewById(rootView, id);
      if (rttStatsLayout == null) {
        break missingId;
      }

      id = R.id.speedLineChart;
      LineChart speedLineChart = ViewBindings.findChildViewById(rootView, id);
      if (speedLineChart == null) {
        break missingId;
      }

      id = R.id.ssid;
      TextView ssid = ViewBindings.findChildViewById(rootView, id);
      if (ssid == null) {
        break missingId;
      }

      id = R.id.statsFrame;
      FrameLayout statsFrame = ViewBindings.findChildViewById(rootView, id);
      if (statsFrame == null) {
        break missingId;
      }

      id = R.id.text_dashboard;
      TextView textDashboard = ViewBindings.findChildViewById(rootView, id);
      if (textDashboard == null) {
        break missingId;
      }

      id = R.id.text_explain;
      TextView textExplain = ViewBindings.findChildViewById(rootView, id);
      if (textExplain == null) {
        break missingId;
      }

      id = R.id.titleLinkSpeed;
      TextView titleLinkSpeed = ViewBindings.findChildViewById(rootView, id);
      if (titleLinkSpeed == null) {
        break missingId;
      }

      id = R.id.uploadResultText;
      TextView uploadResultText = ViewBindings.findChildViewById(rootView, id);
      if (uploadResultText == null) {
        break missingId;
      }

      id = R.id.wifi_band;
      TextView wifiBand = ViewBindings.findChildViewById(rootView, id);
      if (wifiBand == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, giving both it and DashboardScroll the same
      // ScrollView.
      return new FragmentDashboardBinding((ScrollView) rootView, AllowDataNetwork,
          AllowMultiSession, DashboardScroll, apType, arcGauge, btnStart, chartFrame, connIspInfo,
          connTypeIcon, connectionType, dashboardContent, dnloadResultText, gaugeMinMaxText,
          gaugePhaseText, gaugeSpeedText, gaugeTextOverlay, jitterValueText, latencyResultText,
          lineGraph, lossValueText, lvDownLayout, lvLatencyLayout, lvUpLayout, rssi, rttStatsLayout,
          speedLineChart, ssid, statsFrame, textDashboard, textExplain, titleLinkSpeed,
          uploadResultText, wifiBand);
    }
    // id still holds the last value assigned before the break, so the name is that of the missing
    // view; for wifi_band the message ends in a name of the form package:id/wifi_band.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, since the block returns when every view is found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
