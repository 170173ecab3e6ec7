/*
 * Gives typed access to the about screen's views, so callers can use its buttons and text views
 * without looking each one up by id. Both inflate overloads build the view tree and pass its root
 * to bind. bind can also be called directly on a tree inflated elsewhere. It finds every required
 * child by id in a fixed order and hands them all to the private constructor. The result holds
 * only references: the root FrameLayout and twenty-two children, each set once in final fields. If
 * any child is absent, bind throws instead of returning a partial binding.
 */
package com.dravizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravizo.R;

public final class FragmentAboutBinding implements ViewBinding {
  /**
   * Root of the tree. bind casts the view it is given to FrameLayout, so a layout with another
   * root type fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * None of these public fields can be null after construction, because bind returns a binding
   * only when every lookup succeeded.
   */
  @NonNull
  public final Button btnShowAboutUs;

  @NonNull
  public final Button btnShowCompany;

  @NonNull
  public final Button btnShowDictionary;

  /**
   * This is an ImageButton, which is not a Button subclass, so code that handles all four controls
   * alike must use a shared supertype such as View.
   */
  @NonNull
  public final ImageButton btnShowSettings;

  @NonNull
  public final TextView tvAdress;

  @NonNull
  public final TextView tvExternalIP;

  @NonNull
  public final TextView tvFrequency;

  @NonNull
  public final TextView tvInternalIP;

  @NonNull
  public final TextView tvMachineName;

  @NonNull
  public final TextView tvMem;

  @NonNull
  public final TextView tvMinSDK;

  @NonNull
  public final TextView tvNetworkType;

  @NonNull
  public final TextView tvOsVer;

  @NonNull
  public final TextView tvProgramversion;

  @NonNull
  public final TextView tvSDKVer;

  @NonNull
  public final TextView tvUpdated;

  @NonNull
  public final TextView tvWifiBssid;

  @NonNull
  public final TextView tvWifiLatitude;

  @NonNull
  public final TextView tvWifiLinkSpeed;

  @NonNull
  public final TextView tvWifiLongitude;

  @NonNull
  public final TextView tvWifiRssi;

  @NonNull
  public final TextView tvWifiSsid;

  /**
   * Private, so instances come only from bind, which passes found, non-null views. The argument
   * order must match the call in bind exactly: eighteen parameters share the TextView type, and
   * swapping two of them would still compile.
   */
  private FragmentAboutBinding(@NonNull FrameLayout rootView, @NonNull Button btnShowAboutUs,
      @NonNull Button btnShowCompany, @NonNull Button btnShowDictionary,
      @NonNull ImageButton btnShowSettings, @NonNull TextView tvAdress,
      @NonNull TextView tvExternalIP, @NonNull TextView tvFrequency, @NonNull TextView tvInternalIP,
      @NonNull TextView tvMachineName, @NonNull TextView tvMem, @NonNull TextView tvMinSDK,
      @NonNull TextView tvNetworkType, @NonNull TextView tvOsVer,
      @NonNull TextView tvProgramversion, @NonNull TextView tvSDKVer, @NonNull TextView tvUpdated,
      @NonNull TextView tvWifiBssid, @NonNull TextView tvWifiLatitude,
      @NonNull TextView tvWifiLinkSpeed, @NonNull TextView tvWifiLongitude,
      @NonNull TextView tvWifiRssi, @NonNull TextView tvWifiSsid) {
    this.rootView = rootView;
    this.btnShowAboutUs = btnShowAboutUs;
    this.btnShowCompany = btnShowCompany;
    this.btnShowDictionary = btnShowDictionary;
    this.btnShowSettings = btnShowSettings;
    this.tvAdress = tvAdress;
    this.tvExternalIP = tvExternalIP;
    this.tvFrequency = tvFrequency;
    this.tvInternalIP = tvInternalIP;
    this.tvMachineName = tvMachineName;
    this.tvMem = tvMem;
    this.tvMinSDK = tvMinSDK;
    this.tvNetworkType = tvNetworkType;
    this.tvOsVer = tvOsVer;
    this.tvProgramversion = tvProgramversion;
    this.tvSDKVer = tvSDKVer;
    this.tvUpdated = tvUpdated;
    this.tvWifiBssid = tvWifiBssid;
    this.tvWifiLatitude = tvWifiLatitude;
    this.tvWifiLinkSpeed = tvWifiLinkSpeed;
    this.tvWifiLongitude = tvWifiLongitude;
    this.tvWifiRssi = tvWifiRssi;
    this.tvWifiSsid = tvWifiSsid;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout parameters from a container and is not attached to
   * anything.
   */
  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Handing parent to the inflater while asking for no attachment lets the root take layout
   * parameters from parent. The inflater then returns the new root rather than parent, and that
   * root is what bind needs. Passing true for attachToParent requires a non-null parent, because
   * addView is called on it.
   */
  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree that holds these ids, whether it was inflated here or elsewhere.
   */
  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be named below.
    int id;
    // Every failed lookup breaks out of this block to the throw below, with id still naming the
    // view just searched. Example: if tvMem is absent, the four button lookups and the five text
    // view lookups before it succeed. id then holds R.id.tvMem, and the views after it are never
    // searched.
    missingId: {
      id = R.id.btn_showAboutUs;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when none carries the id. A view of another type under this id fails with a
      // ClassCastException at the assignment.
      Button btnShowAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAboutUs == null) {
        break missingId;
      }

      id = R.id.btn_showCompany;
      Button btnShowCompany = ViewBindings.findChildViewById(rootView, id);
      if (btnShowCompany == null) {
        break missingId;
      }

      id = R.id.btn_showDictionary;
      Button btnShowDictionary = ViewBindings.findChildViewById(rootView, id);
      if (btnShowDictionary == null) {
        break missingId;
      }

      id = R.id.btn_showSettings;
      ImageButton btnShowSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnShowSettings == null) {
        break missingId;
      }

      id = R.id.tvAdress;
      TextView tvAdress = ViewBindings.findChildViewById(rootView, id);
      if (tvAdress == null) {
        break missingId;
      }

      id = R.id.tvExternalIP;
      TextView tvExternalIP = ViewBindings.findChildViewById(rootView, id);
      if (tvExternalIP == null) {
        break missingId;
      }

      id = R.id.tvFrequency;
      TextView tvFrequency = ViewBindings.findChildViewById(rootView, id);
      if (tvFrequency == null) {
        break missingId;
      }

      id = R.id.tvInternalIP;
      TextView tvInternalIP = ViewBindings.findChildViewById(rootView, id);
      if (tvInternalIP == null) {
        break missingId;
      }

      id = R.id.tvMachineName;
      TextView tvMachineName = ViewBindings.findChildViewById(rootView, id);
      if (tvMachineName == null) {
        break missingId;
      }

      id = R.id.tvMem;
      TextView tvMem = ViewBindings.findChildViewById(rootView, id);
      if (tvMem == null) {
        break missingId;
      }

      id = R.id.tvMinSDK;
      TextView tvMinSDK = ViewBindings.findChildViewById(rootView, id);
      if (tvMinSDK == null) {
        break missingId;
      }

      id = R.id.tvNetworkType;
      TextView tvNetworkType = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkType == null) {
        break missingId;
      }

      id = R.id.tvOsVer;
      TextView tvOsVer = ViewBindings.findChildViewById(rootView, id);
      if (tvOsVer == null) {
        break missingId;
      }

      id = R.id.tvProgramversion;
      TextView tvProgramversion = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramversion == null) {
        break missingId;
      }

      id = R.id.tvSDKVer;
      TextView tvSDKVer = ViewBindings.findChildViewById(rootView, id);
      if (tvSDKVer == null) {
        break missingId;
      }

      id = R.id.tvUpdated;
      TextView tvUpdated = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdated == null) {
        break missingId;
      }

      id = R.id.tvWifiBssid;
      TextView tvWifiBssid = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiBssid == null) {
        break missingId;
      }

      id = R.id.tvWifiLatitude;
      TextView tvWifiLatitude = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiLatitude == null) {
        break missingId;
      }

      id = R.id.tvWifiLinkSpeed;
      TextView tvWifiLinkSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiLinkSpeed == null) {
        break missingId;
      }

      id = R.id.tvWifiLongitude;
      TextView tvWifiLongitude = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiLongitude == null) {
        break missingId;
      }

      id = R.id.tvWifiRssi;
      TextView tvWifiRssi = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiRssi == null) {
        break missingId;
      }

      // Last lookup. Passing it means all twenty-two locals are non-null.
      id = R.id.tvWifiSsid;
      TextView tvWifiSsid = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiSsid == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order.
      return new FragmentAboutBinding((FrameLayout) rootView, btnShowAboutUs, btnShowCompany,
          btnShowDictionary, btnShowSettings, tvAdress, tvExternalIP, tvFrequency, tvInternalIP,
          tvMachineName, tvMem, tvMinSDK, tvNetworkType, tvOsVer, tvProgramversion, tvSDKVer,
          tvUpdated, tvWifiBssid, tvWifiLatitude, tvWifiLinkSpeed, tvWifiLongitude, tvWifiRssi,
          tvWifiSsid);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message shows a readable id such as tvMem.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, means callers never receive a binding with
    // missing views. The local missingId does not clash with the block label, because labels have
    // their own namespace.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
