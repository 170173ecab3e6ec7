/*
 * Gives typed access to the views of R.layout.activity_webview. inflate builds the tree and passes
 * its root to bind, which finds progressWeb and webTestVeiw by id and stores them with the root in
 * one immutable object. bind can also be used alone on a tree that is already inflated.
 */
package com.dravizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravizo.R;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressWeb;

  @NonNull
  public final WebView webTestVeiw;

  private ActivityWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressWeb, @NonNull WebView webTestVeiw) {
    this.rootView = rootView;
    this.progressWeb = progressWeb;
    this.webTestVeiw = webTestVeiw;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to take layout params from, and the root stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params are applied; the inflater never attaches
    // here. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Look up each required view; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.progressWeb;
      ProgressBar progressWeb = ViewBindings.findChildViewById(rootView, id);
      if (progressWeb == null) {
        break missingId;
      }

      id = R.id.webTestVeiw;
      WebView webTestVeiw = ViewBindings.findChildViewById(rootView, id);
      if (webTestVeiw == null) {
        break missingId;
      }

      // The layout's root element must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new ActivityWebviewBinding((ConstraintLayout) rootView, progressWeb, webTestVeiw);
    }
    // Reached only through a break, so id holds the first id that was not found. If both views are
    // absent, progressWeb is the one reported, because lookups stop at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
