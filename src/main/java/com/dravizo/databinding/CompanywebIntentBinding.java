/*
 * Binds R.layout.companyweb_intent, a LinearLayout holding a close ImageButton and a WebView.
 * inflate creates the tree and calls bind. bind finds the two views by id, so the binding either
 * holds both or throws before any instance exists.
 */
package com.dravizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravizo.R;

public final class CompanywebIntentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCloseAboutus;

  @NonNull
  public final WebView webView;

  private CompanywebIntentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCloseAboutus, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnCloseAboutus = btnCloseAboutus;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompanywebIntentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the LinearLayout root has no container layout params until the
    // caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompanywebIntentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root itself, so the flag below is the
    // only thing that adds it to parent.
    View root = inflater.inflate(R.layout.companyweb_intent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompanywebIntentBinding bind(@NonNull View rootView) {
    // Look up each required view; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btn_close_aboutus;
      ImageButton btnCloseAboutus = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseAboutus == null) {
        break missingId;
      }

      // The ids mix naming styles (btn_close_aboutus here, webView here). Each must match the
      // layout as written.
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new CompanywebIntentBinding((LinearLayout) rootView, btnCloseAboutus, webView);
    }
    // id holds whichever lookup failed first. btn_close_aboutus is reported when both are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
