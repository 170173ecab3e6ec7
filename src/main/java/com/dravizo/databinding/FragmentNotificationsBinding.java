/*
 * Binds R.layout.fragment_notifications, a ConstraintLayout holding the history list, the delete
 * button, the position and total counters and the label shown when there are no results. bind finds
 * each view by id, so the binding either holds all of them or throws before any instance exists.
 */
package com.dravizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravizo.R;

/**
 * Either inflate overload ends in bind, and bind can also be called on a tree inflated elsewhere.
 * bind resolves the five child views in a fixed order inside a labelled block and stops at the
 * first one that is absent. So when several are missing, the exception names only the earliest one
 * in that order. The fields are final, so callers read them and getRoot directly.
 */
public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final TextView countOfResult;

  @NonNull
  public final TextView currentPosition;

  @NonNull
  public final TextView emptyResultText;

  @NonNull
  public final ListView listViewCustom;

  /**
   * Private, so an instance can only come from bind, which has already checked every argument for
   * null.
   */
  private FragmentNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnDelete, @NonNull TextView countOfResult,
      @NonNull TextView currentPosition, @NonNull TextView emptyResultText,
      @NonNull ListView listViewCustom) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.countOfResult = countOfResult;
    this.currentPosition = currentPosition;
    this.emptyResultText = emptyResultText;
    this.listViewCustom = listViewCustom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attachToParent false, so parent only supplies layout params and
    // this method does the attaching itself. If attachToParent is true, parent must not be null,
    // or the addView call throws.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // Look up each required view; a missing one breaks out with its id.
    int id;
    // Each lookup overwrites id before it runs, so when a break happens, id holds the id that
    // failed.
    missingId: {
      id = R.id.btnDelete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.count_of_result;
      TextView countOfResult = ViewBindings.findChildViewById(rootView, id);
      if (countOfResult == null) {
        break missingId;
      }

      id = R.id.current_position;
      TextView currentPosition = ViewBindings.findChildViewById(rootView, id);
      if (currentPosition == null) {
        break missingId;
      }

      id = R.id.emptyResultText;
      TextView emptyResultText = ViewBindings.findChildViewById(rootView, id);
      if (emptyResultText == null) {
        break missingId;
      }

      id = R.id.listView_custom;
      ListView listViewCustom = ViewBindings.findChildViewById(rootView, id);
      if (listViewCustom == null) {
        break missingId;
      }

      // Casting to ConstraintLayout throws ClassCastException if bind is given a root of another
      // type, even when all five children were found.
      return new FragmentNotificationsBinding((ConstraintLayout) rootView, btnDelete, countOfResult,
          currentPosition, emptyResultText, listViewCustom);
    }
    // Reached only through a break. getResourceName turns the failed id into its package-qualified
    // entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
