/*
 * Binds the fragment_first layout, exposing its ConstraintLayout root and the one required child,
 * llWifiChannel. inflate builds the tree, optionally adds it to a parent and passes the root to
 * bind. bind searches below the root for R.id.llWifiChannel and either returns a binding holding
 * both views or throws with that id's name.
 */
package com.dravizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravizo.R;

public final class FragmentFirstBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llWifiChannel;

  private FragmentFirstBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llWifiChannel) {
    this.rootView = rootView;
    this.llWifiChannel = llWifiChannel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the ConstraintLayout itself; attaching happens afterwards only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, or the cast in the return throws ClassCastException.
   */
  @NonNull
  public static FragmentFirstBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.llWifiChannel;
      // A view with this id that is not a LinearLayout fails the assignment with
      // ClassCastException rather than being reported as missing.
      LinearLayout llWifiChannel = ViewBindings.findChildViewById(rootView, id);
      if (llWifiChannel == null) {
        break missingId;
      }

      return new FragmentFirstBinding((ConstraintLayout) rootView, llWifiChannel);
    }
    // The only id that can be reported is llWifiChannel, since it is the single lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
