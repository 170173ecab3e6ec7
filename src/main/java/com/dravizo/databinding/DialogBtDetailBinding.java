/*
 * Binds R.layout.dialog_bt_detail, a CardView with a close button, icon and logo images, a badge
 * text, a title, a settings button, and two container layouts. inflate creates the tree and passes
 * the root to bind. bind finds all eight views by id in a fixed order and builds the binding only
 * if every lookup succeeds. The binding exposes the containers themselves but not any views placed
 * inside them, so views added to btDetailRows later are not tracked here.
 */
package com.dravizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravizo.R;

public final class DialogBtDetailBinding implements ViewBinding {
  /**
   * Private root, reached through getRoot. It is the object a dialog or container must receive to
   * display the card.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btDetailClose;

  @NonNull
  public final ImageView btDetailIcon;

  @NonNull
  public final ImageView btDetailLogo;

  @NonNull
  public final TextView btDetailLogoBadge;

  /**
   * A FrameLayout that bind requires by its own id. btDetailLogo and btDetailLogoBadge are looked
   * up on their own, so the binding does not depend on them being inside this box.
   */
  @NonNull
  public final FrameLayout btDetailLogoBox;

  /**
   * Only the LinearLayout itself is required. The binding does not check or keep references to
   * anything inside it, so rows added or removed at run time do not affect bind.
   */
  @NonNull
  public final LinearLayout btDetailRows;

  @NonNull
  public final Button btDetailSettings;

  @NonNull
  public final TextView btDetailTitle;

  /**
   * The constructor is private, so bind is the only way to create an instance. btDetailIcon and
   * btDetailLogo are both ImageView, and btDetailLogoBadge and btDetailTitle are both TextView, so
   * swapping either pair in the call would compile but bind the wrong views.
   */
  private DialogBtDetailBinding(@NonNull CardView rootView, @NonNull ImageButton btDetailClose,
      @NonNull ImageView btDetailIcon, @NonNull ImageView btDetailLogo,
      @NonNull TextView btDetailLogoBadge, @NonNull FrameLayout btDetailLogoBox,
      @NonNull LinearLayout btDetailRows, @NonNull Button btDetailSettings,
      @NonNull TextView btDetailTitle) {
    this.rootView = rootView;
    this.btDetailClose = btDetailClose;
    this.btDetailIcon = btDetailIcon;
    this.btDetailLogo = btDetailLogo;
    this.btDetailLogoBadge = btDetailLogoBadge;
    this.btDetailLogoBox = btDetailLogoBox;
    this.btDetailRows = btDetailRows;
    this.btDetailSettings = btDetailSettings;
    this.btDetailTitle = btDetailTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBtDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // The card is not attached to anything here. The caller adds getRoot() where it should be
    // shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBtDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching the root. The branch below attaches it only when
    // asked, and attachToParent true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.dialog_bt_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBtDetailBinding bind(@NonNull View rootView) {
    // Look up each required view; a missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups run in the order close, icon, logo, badge, box, rows, settings, title. This order
      // decides which missing id is reported.
      id = R.id.bt_detail_close;
      ImageButton btDetailClose = ViewBindings.findChildViewById(rootView, id);
      if (btDetailClose == null) {
        break missingId;
      }

      id = R.id.bt_detail_icon;
      ImageView btDetailIcon = ViewBindings.findChildViewById(rootView, id);
      if (btDetailIcon == null) {
        break missingId;
      }

      id = R.id.bt_detail_logo;
      ImageView btDetailLogo = ViewBindings.findChildViewById(rootView, id);
      if (btDetailLogo == null) {
        break missingId;
      }

      id = R.id.bt_detail_logo_badge;
      TextView btDetailLogoBadge = ViewBindings.findChildViewById(rootView, id);
      if (btDetailLogoBadge == null) {
        break missingId;
      }

      id = R.id.bt_detail_logo_box;
      FrameLayout btDetailLogoBox = ViewBindings.findChildViewById(rootView, id);
      if (btDetailLogoBox == null) {
        break missingId;
      }

      id = R.id.bt_detail_rows;
      LinearLayout btDetailRows = ViewBindings.findChildViewById(rootView, id);
      if (btDetailRows == null) {
        break missingId;
      }

      id = R.id.bt_detail_settings;
      Button btDetailSettings = ViewBindings.findChildViewById(rootView, id);
      if (btDetailSettings == null) {
        break missingId;
      }

      id = R.id.bt_detail_title;
      TextView btDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (btDetailTitle == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException. All eight child
      // references are non-null by this point.
      return new DialogBtDetailBinding((CardView) rootView, btDetailClose, btDetailIcon,
          btDetailLogo, btDetailLogoBadge, btDetailLogoBox, btDetailRows, btDetailSettings,
          btDetailTitle);
    }
    // Only reached when a lookup returned null. id then holds that view's id, so with
    // bt_detail_logo_box missing the message ends in "id/bt_detail_logo_box".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
