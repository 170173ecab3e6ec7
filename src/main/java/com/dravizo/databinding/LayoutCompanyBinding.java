/*
 * Binds a card layout that holds a company logo, a slogan, a close button and title and value
 * labels for SSID and BSSID, so callers get typed references instead of repeated lookups. Both
 * inflate overloads end in bind, which looks up each child by ID in a fixed order. It then either
 * builds the holder or throws an exception naming the first ID it could not find. The private
 * constructor sets every field once, so instances come only from bind.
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

import com.dravizo.R;

public final class LayoutCompanyBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the narrower CardView type so callers
   * need no cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnCompanyClose;

  @NonNull
  public final TextView companySlogan;

  @NonNull
  public final ImageView iconCompanyLogo;

  @NonNull
  public final TextView titleDetailBssid;

  @NonNull
  public final TextView titleDetailSsid;

  @NonNull
  public final TextView valueDetailBssid;

  @NonNull
  public final TextView valueDetailSsid;

  private LayoutCompanyBinding(@NonNull CardView rootView, @NonNull Button btnCompanyClose,
      @NonNull TextView companySlogan, @NonNull ImageView iconCompanyLogo,
      @NonNull TextView titleDetailBssid, @NonNull TextView titleDetailSsid,
      @NonNull TextView valueDetailBssid, @NonNull TextView valueDetailSsid) {
    this.rootView = rootView;
    this.btnCompanyClose = btnCompanyClose;
    this.companySlogan = companySlogan;
    this.iconCompanyLogo = iconCompanyLogo;
    this.titleDetailBssid = titleDetailBssid;
    this.titleDetailSsid = titleDetailSsid;
    this.valueDetailBssid = valueDetailBssid;
    this.valueDetailSsid = valueDetailSsid;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView below still lets the inflater use parent to build layout
    // params for the root, while attaching is left to the flag.
    View root = inflater.inflate(R.layout.layout_company, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCompanyBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the return to the error path. Reaching
    // the end of the block means every view was found.
    missingId: {
      id = R.id.btn_company_close;
      Button btnCompanyClose = ViewBindings.findChildViewById(rootView, id);
      if (btnCompanyClose == null) {
        break missingId;
      }

      id = R.id.company_slogan;
      TextView companySlogan = ViewBindings.findChildViewById(rootView, id);
      if (companySlogan == null) {
        break missingId;
      }

      id = R.id.icon_company_logo;
      ImageView iconCompanyLogo = ViewBindings.findChildViewById(rootView, id);
      if (iconCompanyLogo == null) {
        break missingId;
      }

      id = R.id.title_detail_bssid;
      TextView titleDetailBssid = ViewBindings.findChildViewById(rootView, id);
      if (titleDetailBssid == null) {
        break missingId;
      }

      id = R.id.title_detail_ssid;
      TextView titleDetailSsid = ViewBindings.findChildViewById(rootView, id);
      if (titleDetailSsid == null) {
        break missingId;
      }

      id = R.id.value_detail_bssid;
      TextView valueDetailBssid = ViewBindings.findChildViewById(rootView, id);
      if (valueDetailBssid == null) {
        break missingId;
      }

      id = R.id.value_detail_ssid;
      TextView valueDetailSsid = ViewBindings.findChildViewById(rootView, id);
      if (valueDetailSsid == null) {
        break missingId;
      }

      // The root itself is cast to CardView, so a layout whose top element is another type fails
      // here with ClassCastException rather than with the missing-view error.
      return new LayoutCompanyBinding((CardView) rootView, btnCompanyClose, companySlogan,
          iconCompanyLogo, titleDetailBssid, titleDetailSsid, valueDetailBssid, valueDetailSsid);
    }
    // Because the lookups run in a fixed order, only the first absent ID is reported. If both
    // company_slogan and value_detail_ssid are missing, the message names company_slogan, in the
    // package:type/name form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
