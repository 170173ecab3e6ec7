/*
 * Gives typed access to the channelsix layout's root FrameLayout and its one required
 * LinearLayout. inflate builds the tree and passes it to bind, which finds the child or throws. It
 * looks up the same R.id.llWifiChannel constant as the channel binding. Only the inflated layout
 * resource differs.
 */
package com.dravizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravizo.R;

public final class FragmentChannelsixBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llWifiChannel;

  /**
   * Private, so instances come only from bind after the child has been found.
   */
  private FragmentChannelsixBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llWifiChannel) {
    this.rootView = rootView;
    this.llWifiChannel = llWifiChannel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelsixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChannelsixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters but is not attached to here. attachToParent true
    // requires a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_channelsix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelsixBinding bind(@NonNull View rootView) {
    // The lookup keeps its id so that a missing view can be named below.
    int id;
    // With a single lookup, a break always names llWifiChannel.
    missingId: {
      id = R.id.llWifiChannel;
      // findChildViewById searches only below the root. A root that itself carries this id does
      // not count.
      LinearLayout llWifiChannel = ViewBindings.findChildViewById(rootView, id);
      if (llWifiChannel == null) {
        break missingId;
      }

      // Throws a ClassCastException if the inflated root is not a FrameLayout.
      return new FragmentChannelsixBinding((FrameLayout) rootView, llWifiChannel);
    }
    // The id's package:type/entry name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
