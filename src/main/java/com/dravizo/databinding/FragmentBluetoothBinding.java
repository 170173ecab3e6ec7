/*
 * Gives typed access to the Bluetooth screen's views, such as its counters, filter radio controls,
 * device list, message area and refresh container. Both inflate overloads inflate the layout and
 * pass its root to bind. bind looks up seventeen children by id in a fixed order and hands them to
 * the private constructor. The binding only stores references. Every field is final and non-null
 * once bind returns, and a missing child makes bind throw instead.
 */
package com.dravizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravizo.R;

public final class FragmentBluetoothBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's top-level view must be of that type or
   * bind fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btActionButton;

  @NonNull
  public final TextView btCountClassic;

  @NonNull
  public final TextView btCountLe;

  @NonNull
  public final TextView btCountPaired;

  @NonNull
  public final TextView btDevcount;

  @NonNull
  public final RadioButton btFilterAll;

  @NonNull
  public final RadioButton btFilterConnectable;

  @NonNull
  public final TextView btFilterEmpty;

  @NonNull
  public final RadioGroup btFilterGroup;

  @NonNull
  public final RadioButton btFilterNamed;

  @NonNull
  public final ListView btList;

  @NonNull
  public final TextView btMessage;

  /**
   * Also a LinearLayout, but found as a descendant by its own id, so it is never the same object
   * as the root.
   */
  @NonNull
  public final LinearLayout btMessageLayout;

  /**
   * A SwipeRefreshLayout from androidx, looked up like any other child. Only its presence is
   * checked here, not what it contains.
   */
  @NonNull
  public final SwipeRefreshLayout btRefresh;

  @NonNull
  public final TextView btScanStatus;

  @NonNull
  public final TextView btState;

  @NonNull
  public final TextView btStrongest;

  /**
   * Private, so only bind creates instances. Eleven parameters share the TextView type, so their
   * order must match the call in bind exactly.
   */
  private FragmentBluetoothBinding(@NonNull LinearLayout rootView, @NonNull Button btActionButton,
      @NonNull TextView btCountClassic, @NonNull TextView btCountLe,
      @NonNull TextView btCountPaired, @NonNull TextView btDevcount,
      @NonNull RadioButton btFilterAll, @NonNull RadioButton btFilterConnectable,
      @NonNull TextView btFilterEmpty, @NonNull RadioGroup btFilterGroup,
      @NonNull RadioButton btFilterNamed, @NonNull ListView btList, @NonNull TextView btMessage,
      @NonNull LinearLayout btMessageLayout, @NonNull SwipeRefreshLayout btRefresh,
      @NonNull TextView btScanStatus, @NonNull TextView btState, @NonNull TextView btStrongest) {
    this.rootView = rootView;
    this.btActionButton = btActionButton;
    this.btCountClassic = btCountClassic;
    this.btCountLe = btCountLe;
    this.btCountPaired = btCountPaired;
    this.btDevcount = btDevcount;
    this.btFilterAll = btFilterAll;
    this.btFilterConnectable = btFilterConnectable;
    this.btFilterEmpty = btFilterEmpty;
    this.btFilterGroup = btFilterGroup;
    this.btFilterNamed = btFilterNamed;
    this.btList = btList;
    this.btMessage = btMessage;
    this.btMessageLayout = btMessageLayout;
    this.btRefresh = btRefresh;
    this.btScanStatus = btScanStatus;
    this.btState = btState;
    this.btStrongest = btStrongest;
  }

  /**
   * Returns the root as a LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout parameters and stays detached.
   */
  @NonNull
  public static FragmentBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Handing parent to the inflater with no attachment gives the root layout parameters from parent
   * while returning the new root itself. Attaching separately with addView requires a non-null
   * parent whenever attachToParent is true.
   */
  @NonNull
  public static FragmentBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree that holds these ids, including one inflated elsewhere.
   */
  @NonNull
  public static FragmentBluetoothBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be named below.
    int id;
    // A failed lookup breaks out of this block with id naming the view just searched. Example: if
    // bt_list is missing, the ten lookups before it succeed and the six after it never run. The
    // exception names bt_list only, even if later views are also absent.
    missingId: {
      id = R.id.bt_action_button;
      // findChildViewById searches below the root, not the root itself, and returns null when
      // nothing matches. A view of the wrong type fails with a ClassCastException at the
      // assignment.
      Button btActionButton = ViewBindings.findChildViewById(rootView, id);
      if (btActionButton == null) {
        break missingId;
      }

      id = R.id.bt_count_classic;
      TextView btCountClassic = ViewBindings.findChildViewById(rootView, id);
      if (btCountClassic == null) {
        break missingId;
      }

      id = R.id.bt_count_le;
      TextView btCountLe = ViewBindings.findChildViewById(rootView, id);
      if (btCountLe == null) {
        break missingId;
      }

      id = R.id.bt_count_paired;
      TextView btCountPaired = ViewBindings.findChildViewById(rootView, id);
      if (btCountPaired == null) {
        break missingId;
      }

      id = R.id.bt_devcount;
      TextView btDevcount = ViewBindings.findChildViewById(rootView, id);
      if (btDevcount == null) {
        break missingId;
      }

      id = R.id.bt_filter_all;
      RadioButton btFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (btFilterAll == null) {
        break missingId;
      }

      id = R.id.bt_filter_connectable;
      RadioButton btFilterConnectable = ViewBindings.findChildViewById(rootView, id);
      if (btFilterConnectable == null) {
        break missingId;
      }

      id = R.id.bt_filter_empty;
      TextView btFilterEmpty = ViewBindings.findChildViewById(rootView, id);
      if (btFilterEmpty == null) {
        break missingId;
      }

      id = R.id.bt_filter_group;
      // The radio buttons and their group are checked independently. Each must exist somewhere
      // under the root.
      RadioGroup btFilterGroup = ViewBindings.findChildViewById(rootView, id);
      if (btFilterGroup == null) {
        break missingId;
      }

      id = R.id.bt_filter_named;
      RadioButton btFilterNamed = ViewBindings.findChildViewById(rootView, id);
      if (btFilterNamed == null) {
        break missingId;
      }

      id = R.id.bt_list;
      ListView btList = ViewBindings.findChildViewById(rootView, id);
      if (btList == null) {
        break missingId;
      }

      id = R.id.bt_message;
      TextView btMessage = ViewBindings.findChildViewById(rootView, id);
      if (btMessage == null) {
        break missingId;
      }

      id = R.id.bt_message_layout;
      LinearLayout btMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (btMessageLayout == null) {
        break missingId;
      }

      id = R.id.bt_refresh;
      SwipeRefreshLayout btRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btRefresh == null) {
        break missingId;
      }

      id = R.id.bt_scan_status;
      TextView btScanStatus = ViewBindings.findChildViewById(rootView, id);
      if (btScanStatus == null) {
        break missingId;
      }

      id = R.id.bt_state;
      TextView btState = ViewBindings.findChildViewById(rootView, id);
      if (btState == null) {
        break missingId;
      }

      id = R.id.bt_strongest;
      TextView btStrongest = ViewBindings.findChildViewById(rootView, id);
      if (btStrongest == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed. The arguments follow the constructor's
      // order.
      return new FragmentBluetoothBinding((LinearLayout) rootView, btActionButton, btCountClassic,
          btCountLe, btCountPaired, btDevcount, btFilterAll, btFilterConnectable, btFilterEmpty,
          btFilterGroup, btFilterNamed, btList, btMessage, btMessageLayout, btRefresh,
          btScanStatus, btState, btStrongest);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException instead of a partial binding, so callers never see a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
