/*
 * Binds R.layout.dialog_app_settings, a CardView with a close button and a RadioGroup holding two
 * language RadioButtons. inflate builds the tree and always finishes in bind. bind finds each of
 * the four views by id and returns a binding only when all are present. Otherwise it reports the
 * first missing id. The group and its two buttons are exposed as separate fields, so callers can
 * read or set the checked state through either the group or a button.
 */
package com.dravizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravizo.R;

public final class DialogAppSettingsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton settingsClose;

  @NonNull
  public final RadioButton settingsLangEn;

  @NonNull
  public final RadioButton settingsLangKo;

  /**
   * Stored alongside the two buttons it contains. bind checks the group last, so if the group
   * alone is missing, its own id is the one reported.
   */
  @NonNull
  public final RadioGroup settingsLanguageGroup;

  private DialogAppSettingsBinding(@NonNull CardView rootView, @NonNull ImageButton settingsClose,
      @NonNull RadioButton settingsLangEn, @NonNull RadioButton settingsLangKo,
      @NonNull RadioGroup settingsLanguageGroup) {
    this.rootView = rootView;
    this.settingsClose = settingsClose;
    this.settingsLangEn = settingsLangEn;
    this.settingsLangKo = settingsLangKo;
    this.settingsLanguageGroup = settingsLanguageGroup;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // The settings card is left detached, so the caller must place getRoot() into a dialog or
    // container before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means the root is never attached during inflation. The attachToParent branch
    // below does that, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_app_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppSettingsBinding bind(@NonNull View rootView) {
    // Look up each required view; a missing one breaks out with its id.
    int id;
    missingId: {
      // The lookup order is close, en, ko, group. If several ids are missing, only the first in
      // this order is reported.
      id = R.id.settings_close;
      ImageButton settingsClose = ViewBindings.findChildViewById(rootView, id);
      if (settingsClose == null) {
        break missingId;
      }

      id = R.id.settings_lang_en;
      RadioButton settingsLangEn = ViewBindings.findChildViewById(rootView, id);
      if (settingsLangEn == null) {
        break missingId;
      }

      id = R.id.settings_lang_ko;
      RadioButton settingsLangKo = ViewBindings.findChildViewById(rootView, id);
      if (settingsLangKo == null) {
        break missingId;
      }

      id = R.id.settings_language_group;
      RadioGroup settingsLanguageGroup = ViewBindings.findChildViewById(rootView, id);
      if (settingsLanguageGroup == null) {
        break missingId;
      }

      // The dialog layout's root must be a CardView, or this cast throws ClassCastException.
      return new DialogAppSettingsBinding((CardView) rootView, settingsClose, settingsLangEn,
          settingsLangKo, settingsLanguageGroup);
    }
    // Reached only through a break. Turns id into a resource name ending in, for example,
    // "id/settings_lang_ko".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
