/*
 * Binds the fragment_home layout: a LinearLayout root with a refreshable list, an animation,
 * connection detail texts, a device count and a radio group of filter buttons. inflate builds the
 * tree from R.layout.fragment_home, optionally adds it to a parent and hands the root to bind.
 * bind searches below the root for nineteen required ids in a fixed order and either builds the
 * binding or throws naming the first id it cannot find. The binding keeps only final references
 * and no other state.
 */
package com.dravizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dravizo.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The LinearLayout root has no field of its own besides this one; getRoot() is the only way to
   * reach it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout accessPointsRefresh;

  @NonNull
  public final ListView accessPointsView;

  @NonNull
  public final LottieAnimationView animationView;

  /**
   * Uses the same R.id.ap_type as the dashboard layout; each binding searches only under its own
   * root, so the two never pick up each other's view.
   */
  @NonNull
  public final TextView apType;

  /**
   * A RelativeLayout found by id below the root, not the root itself.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView devcount;

  @NonNull
  public final ImageView informationImageIcon;

  @NonNull
  public final TextView scanConnIspInfo;

  @NonNull
  public final TextView scanConnectionType;

  @NonNull
  public final TextView scanRssi;

  @NonNull
  public final TextView scanSsid;

  @NonNull
  public final TextView scanTitleLinkSpeed;

  @NonNull
  public final TextView scanWifiBand;

  @NonNull
  public final TextView titleHomeFragment;

  /**
   * wifiFilterAll, wifiFilterFree, wifiFilterSaved and wifiFilterGroup are bound independently;
   * bind does not check that the buttons sit inside the group.
   */
  @NonNull
  public final RadioButton wifiFilterAll;

  /**
   * Bound as a TextView, not a RadioButton like the other wifiFilter fields.
   */
  @NonNull
  public final TextView wifiFilterEmpty;

  @NonNull
  public final RadioButton wifiFilterFree;

  @NonNull
  public final RadioGroup wifiFilterGroup;

  @NonNull
  public final RadioButton wifiFilterSaved;

  /**
   * Parameters are positional and many are TextViews, so reordering them in the call inside bind
   * would still compile but assign the wrong views.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout accessPointsRefresh, @NonNull ListView accessPointsView,
      @NonNull LottieAnimationView animationView, @NonNull TextView apType,
      @NonNull RelativeLayout container, @NonNull TextView devcount,
      @NonNull ImageView informationImageIcon, @NonNull TextView scanConnIspInfo,
      @NonNull TextView scanConnectionType, @NonNull TextView scanRssi, @NonNull TextView scanSsid,
      @NonNull TextView scanTitleLinkSpeed, @NonNull TextView scanWifiBand,
      @NonNull TextView titleHomeFragment, @NonNull RadioButton wifiFilterAll,
      @NonNull TextView wifiFilterEmpty, @NonNull RadioButton wifiFilterFree,
      @NonNull RadioGroup wifiFilterGroup, @NonNull RadioButton wifiFilterSaved) {
    this.rootView = rootView;
    this.accessPointsRefresh = accessPointsRefresh;
    this.accessPointsView = accessPointsView;
    this.animationView = animationView;
    this.apType = apType;
    this.container = container;
    this.devcount = devcount;
    this.informationImageIcon = informationImageIcon;
    this.scanConnIspInfo = scanConnIspInfo;
    this.scanConnectionType = scanConnectionType;
    this.scanRssi = scanRssi;
    this.scanSsid = scanSsid;
    this.scanTitleLinkSpeed = scanTitleLinkSpeed;
    this.scanWifiBand = scanWifiBand;
    this.titleHomeFragment = titleHomeFragment;
    this.wifiFilterAll = wifiFilterAll;
    this.wifiFilterEmpty = wifiFilterEmpty;
    this.wifiFilterFree = wifiFilterFree;
    this.wifiFilterGroup = wifiFilterGroup;
    this.wifiFilterSaved = wifiFilterSaved;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise the addView call throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the returned view the LinearLayout root, which bind needs; parent only
    // lends its layout params.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, or the cast at the return throws ClassCastException, but only
   * after all nineteen lookups have succeeded. When several ids are absent, only the first in this
   * order is reported.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.accessPointsRefresh;
      // The search covers the root's descendants but not the root. A view found with the wrong
      // class throws ClassCastException at this assignment instead of being reported missing.
      SwipeRefreshLayout accessPointsRefresh = ViewBindings.findChildViewById(rootView, id);
      if (accessPointsRefresh == null) {
        break missingId;
      }

      id = R.id.accessPointsView;
      ListView accessPointsView = ViewBindings.findChildViewById(rootView, id);
      if (accessPointsView == null) {
        break missingId;
      }

      // Ids with underscores map to camel-case fields, so animation_view gives animationView and
      // scan_conn_isp_info gives scanConnIspInfo.
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.ap_type;
      TextView apType = ViewBindings.findChildViewById(rootView, id);
      if (apType == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.devcount;
      TextView devcount = ViewBindings.findChildViewById(rootView, id);
      if (devcount == null) {
        break missingId;
      }

      id = R.id.information_image_icon;
      ImageView informationImageIcon = ViewBindings.findChildViewById(rootView, id);
      if (informationImageIcon == null) {
        break missingId;
      }

      id = R.id.scan_conn_isp_info;
      TextView scanConnIspInfo = ViewBindings.findChildViewById(rootView, id);
      if (scanConnIspInfo == null) {
        break missingId;
      }

      id = R.id.scan_connectionType;
      TextView scanConnectionType = ViewBindings.findChildViewById(rootView, id);
      if (scanConnectionType == null) {
        break missingId;
      }

      id = R.id.scan_rssi;
      TextView scanRssi = ViewBindings.findChildViewById(rootView, id);
      if (scanRssi == null) {
        break missingId;
      }

      id = R.id.scan_ssid;
      TextView scanSsid = ViewBindings.findChildViewById(rootView, id);
      if (scanSsid == null) {
        break missingId;
      }

      id = R.id.scan_titleLinkSpeed;
      TextView scanTitleLinkSpeed = ViewBindings.findChildViewById(rootView, id);
      if (scanTitleLinkSpeed == null) {
        break missingId;
      }

      id = R.id.scan_wifi_band;
      TextView scanWifiBand = ViewBindings.findChildViewById(rootView, id);
      if (scanWifiBand == null) {
        break missingId;
      }

      id = R.id.title_home_fragment;
      TextView titleHomeFragment = ViewBindings.findChildViewById(rootView, id);
      if (titleHomeFragment == null) {
        break missingId;
      }

      id = R.id.wifi_filter_all;
      RadioButton wifiFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (wifiFilterAll == null) {
        break missingId;
      }

      id = R.id.wifi_filter_empty;
      TextView wifiFilterEmpty = ViewBindings.findChildViewById(rootView, id);
      if (wifiFilterEmpty == null) {
        break missingId;
      }

      id = R.id.wifi_filter_free;
      RadioButton wifiFilterFree = ViewBindings.findChildViewById(rootView, id);
      if (wifiFilterFree == null) {
        break missingId;
      }

      id = R.id.wifi_filter_group;
      RadioGroup wifiFilterGroup = ViewBindings.findChildViewById(rootView, id);
      if (wifiFilterGroup == null) {
        break missingId;
      }

      id = R.id.wifi_filter_saved;
      RadioButton wifiFilterSaved = ViewBindings.findChildViewById(rootView, id);
      if (wifiFilterSaved == null) {
        break missingId;
      }

      // Runs only when no lookup broke out of the block, so every argument passed here is
      // non-null.
      return new FragmentHomeBinding((LinearLayout) rootView, accessPointsRefresh, accessPointsView,
          animationView, apType, container, devcount, informationImageIcon, scanConnIspInfo,
          scanConnectionType, scanRssi, scanSsid, scanTitleLinkSpeed, scanWifiBand,
          titleHomeFragment, wifiFilterAll, wifiFilterEmpty, wifiFilterFree, wifiFilterGroup,
          wifiFilterSaved);
    }
    // id holds the value set just before the failing lookup, so the message names that view, for
    // example the resource name of wifi_filter_saved when it alone is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
