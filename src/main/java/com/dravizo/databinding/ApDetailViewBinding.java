/*
 * Wraps R.layout.ap_detail_view, whose root is a CardView, in a binding with twenty public final
 * child views: buttons, two edit fields, an icon, and title/value text views. inflate creates the
 * tree and always finishes in bind. bind finds every view by id in a fixed order and either
 * returns a complete binding or throws for the first id it cannot find, so a binding never holds a
 * partly filled set of fields. Each instance refers to exactly one view tree, and its fields never
 * change after construction.
 */
package com.dravizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravizo.R;

public final class ApDetailViewBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot. The child views are public final, so
   * callers use them directly and cannot reassign them.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnCloseX;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnQr;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageButton btnTogglePassword;

  @NonNull
  public final EditText editSavedName;

  @NonNull
  public final EditText editSavedPassword;

  @NonNull
  public final ImageView iconDetailSecutype;

  /**
   * The title_* and value_* TextViews come in pairs with matching suffixes. Both halves of a pair
   * must be present in the layout, or bind throws.
   */
  @NonNull
  public final TextView titleDetailBssid;

  @NonNull
  public final TextView titleDetailFreq;

  @NonNull
  public final TextView titleDetailIsp;

  @NonNull
  public final TextView titleDetailRssi;

  @NonNull
  public final TextView titleDetailSecurity;

  @NonNull
  public final TextView titleDetailSsid;

  @NonNull
  public final TextView titleSecurityType;

  @NonNull
  public final TextView valueDetailBssid;

  @NonNull
  public final TextView valueDetailFreq;

  @NonNull
  public final TextView valueDetailIsp;

  @NonNull
  public final TextView valueDetailRssi;

  @NonNull
  public final TextView valueDetailSecurity;

  @NonNull
  public final TextView valueDetailSsid;

  /**
   * The constructor is private, so bind is the only way to create an instance. Many parameters
   * share a type, twelve of them TextView, so swapping two arguments in the call in bind would
   * still compile but would bind the wrong view to a field.
   */
  private ApDetailViewBinding(@NonNull CardView rootView, @NonNull ImageButton btnCloseX,
      @NonNull Button btnConnect, @NonNull Button btnQr, @NonNull Button btnSave,
      @NonNull ImageButton btnTogglePassword, @NonNull EditText editSavedName,
      @NonNull EditText editSavedPassword, @NonNull ImageView iconDetailSecutype,
      @NonNull TextView titleDetailBssid, @NonNull TextView titleDetailFreq,
      @NonNull TextView titleDetailIsp, @NonNull TextView titleDetailRssi,
      @NonNull TextView titleDetailSecurity, @NonNull TextView titleDetailSsid,
      @NonNull TextView titleSecurityType, @NonNull TextView valueDetailBssid,
      @NonNull TextView valueDetailFreq, @NonNull TextView valueDetailIsp,
      @NonNull TextView valueDetailRssi, @NonNull TextView valueDetailSecurity,
      @NonNull TextView valueDetailSsid) {
    this.rootView = rootView;
    this.btnCloseX = btnCloseX;
    this.btnConnect = btnConnect;
    this.btnQr = btnQr;
    this.btnSave = btnSave;
    this.btnTogglePassword = btnTogglePassword;
    this.editSavedName = editSavedName;
    this.editSavedPassword = editSavedPassword;
    this.iconDetailSecutype = iconDetailSecutype;
    this.titleDetailBssid = titleDetailBssid;
    this.titleDetailFreq = titleDetailFreq;
    this.titleDetailIsp = titleDetailIsp;
    this.titleDetailRssi = titleDetailRssi;
    this.titleDetailSecurity = titleDetailSecurity;
    this.titleDetailSsid = titleDetailSsid;
    this.titleSecurityType = titleSecurityType;
    this.valueDetailBssid = valueDetailBssid;
    this.valueDetailFreq = valueDetailFreq;
    this.valueDetailIsp = valueDetailIsp;
    this.valueDetailRssi = valueDetailRssi;
    this.valueDetailSecurity = valueDetailSecurity;
    this.valueDetailSsid = valueDetailSsid;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ApDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    // This form leaves the card detached with no parent layout params. The caller must add
    // getRoot() to a container or pass it to a dialog before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so attaching happens only in the branch below, and only
    // after the tree is fully built.
    View root = inflater.inflate(R.layout.ap_detail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching comes before bind, so if a view is missing, the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ApDetailViewBinding bind(@NonNull View rootView) {
    // Look up each required view; a missing one breaks out with its id.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches only beneath rootView, so an id on the root view
      // itself never matches. The lookups run in the order written here, which decides which id is
      // reported when several are missing.
      id = R.id.btn_close_x;
      ImageButton btnCloseX = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseX == null) {
        break missingId;
      }

      id = R.id.btn_connect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_qr;
      Button btnQr = ViewBindings.findChildViewById(rootView, id);
      if (btnQr == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_toggle_password;
      ImageButton btnTogglePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnTogglePassword == null) {
        break missingId;
      }

      id = R.id.edit_saved_name;
      EditText editSavedName = ViewBindings.findChildViewById(rootView, id);
      if (editSavedName == null) {
        break missingId;
      }

      id = R.id.edit_saved_password;
      EditText editSavedPassword = ViewBindings.findChildViewById(rootView, id);
      if (editSavedPassword == null) {
        break missingId;
      }

      // The id is icon_detail_secutype, spelled this way in the layout. It must match the layout
      // exactly, or this lookup returns null.
      id = R.id.icon_detail_secutype;
      ImageView iconDetailSecutype = ViewBindings.findChildViewById(rootView, id);
      if (iconDetailSecutype == null) {
        break missingId;
      }

      id = R.id.title_detail_bssid;
      TextView titleDetailBssid = ViewBindings.findChildViewById(rootView, id);
      if (titleDetailBssid == null) {
        break missingId;
      }

      id = R.id.title_detail_freq;
      TextView titleDetailFreq = ViewBindings.findChildViewById(rootView, id);
      if (titleDetailFreq == null) {
        break missingId;
      }

      id = R.id.title_detail_isp;
      TextView titleDetailIsp = ViewBindings.findChildViewById(rootView, id);
      if (titleDetailIsp == null) {
        break missingId;
      }

      id = R.id.title_detail_rssi;
      TextView titleDetailRssi = ViewBindings.findChildViewById(rootView, id);
      if (titleDetailRssi == null) {
        break missingId;
      }

      id = R.id.title_detail_security;
      TextView titleDetailSecurity = ViewBindings.findChildViewById(rootView, id);
      if (titleDetailSecurity == null) {
        break missingId;
      }

      id = R.id.title_detail_ssid;
      TextView titleDetailSsid = ViewBindings.findChildViewById(rootView, id);
      if (titleDetailSsid == null) {
        break missingId;
      }

      id = R.id.title_security_type;
      TextView titleSecurityType = ViewBindings.findChildViewById(rootView, id);
      if (titleSecurityType == null) {
        break missingId;
      }

      id = R.id.value_detail_bssid;
      TextView valueDetailBssid = ViewBindings.findChildViewById(rootView, id);
      if (valueDetailBssid == null) {
        break missingId;
      }

      id = R.id.value_detail_freq;
      TextView valueDetailFreq = ViewBindings.findChildViewById(rootView, id);
      if (valueDetailFreq == null) {
        break missingId;
      }

      id = R.id.value_detail_isp;
      TextView valueDetailIsp = ViewBindings.findChildViewById(rootView, id);
      if (valueDetailIsp == null) {
        break missingId;
      }

      id = R.id.value_detail_rssi;
      TextView valueDetailRssi = ViewBindings.findChildViewById(rootView, id);
      if (valueDetailRssi == null) {
        break missingId;
      }

      id = R.id.value_detail_security;
      TextView valueDetailSecurity = ViewBindings.findChildViewById(rootView, id);
      if (valueDetailSecurity == null) {
        break missingId;
      }

      id = R.id.value_detail_ssid;
      TextView valueDetailSsid = ViewBindings.findChildViewById(rootView, id);
      if (valueDetailSsid == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CardView, or it throws ClassCastException. All
      // twenty references are known to be non-null by this point.
      return new ApDetailViewBinding((CardView) rootView, btnCloseX, btnConnect, btnQr, btnSave,
          btnTogglePassword, editSavedName, editSavedPassword, iconDetailSecutype,
          titleDetailBssid, titleDetailFreq, titleDetailIsp, titleDetailRssi, titleDetailSecurity,
          titleDetailSsid, titleSecurityType, valueDetailBssid, valueDetailFreq, valueDetailIsp,
          valueDetailRssi, valueDetailSecurity, valueDetailSsid);
    }
    // Turns the numeric id into its full resource name. If btn_qr were the first one missing, the
    // message would end in "id/btn_qr".
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown, not a checked exception, so callers do not have to catch it.
    // A missing view shows up as a crash when bind runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
