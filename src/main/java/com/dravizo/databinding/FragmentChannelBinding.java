/*
 * Gives typed access to the channel layout's root FrameLayout and its one required LinearLayout.
 * inflate builds the tree and passes it to bind, and bind checks for the child before building the
 * binding. A missing child makes bind throw.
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

public final class FragmentChannelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llWifiChannel;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked that
   * the child exists.
   */
  private FragmentChannelBinding(@NonNull FrameLayout rootView,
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
  public static FragmentChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters but is not attached to here. attachToParent true needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelBinding bind(@NonNull View rootView) {
    // The lookup keeps its id so that a missing view can be named below.
    int id;
    // With one lookup, a break always reports llWifiChannel.
    missingId: {
      id = R.id.llWifiChannel;
      LinearLayout llWifiChannel = ViewBindings.findChildViewById(rootView, id);
      if (llWifiChannel == null) {
        break missingId;
      }

      // Casting to FrameLayout fails with a ClassCastException if the layout's root is another
      // type.
      return new FragmentChannelBinding((FrameLayout) rootView, llWifiChannel);
    }
    // getResourceName gives the id's package:type/entry name, which goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
