/*
 * Connects a MainActivity's navigation views to its fields and its click handler. The constructor
 * looks up five radio buttons and three image views in the source view and stores them on the
 * target. Each radio button's clicks go through a debouncing listener to target.onClick. This
 * class keeps its own reference to each clickable view so unbind can detach the listeners later.
 * unbind works once: it clears the target's fields, then the listeners, then the superclass
 * bindings.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private MainActivity target;

  /**
   * Held separately from the target's fields so unbind can still remove the listeners after those
   * fields are nulled.
   */
  private View navMsgRBView;
  private View navHymnRBView;
  private View navMyRBView;
  private View navSermonRBView;
  private View navAlbumRBView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so every bound id must be in the activity's
    // view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // The superclass binding runs before any of this class's lookups.
    super(target, source);

    this.target = target;

    View view;
    // Throws if the id is missing from source; the description text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.nav_msg_rb, "field 'navMsgRB' and method 'onClick'");
    target.navMsgRB = Utils.castView(view, R.id.nav_msg_rb, "field 'navMsgRB'", RadioButton.class);
    navMsgRBView = view;
    // All five radio buttons share target.onClick, which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_hymn_rb, "field 'navHymnRB' and method 'onClick'");
    target.navHymnRB = Utils.castView(view, R.id.nav_hymn_rb, "field 'navHymnRB'", RadioButton.class);
    navHymnRBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_my_rb, "field 'navMyRB' and method 'onClick'");
    target.navMyRB = Utils.castView(view, R.id.nav_my_rb, "field 'navMyRB'", RadioButton.class);
    navMyRBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_sermon_rb, "field 'navSermonRB' and method 'onClick'");
    target.navSermonRB = Utils.castView(view, R.id.nav_sermon_rb, "field 'navSermonRB'", RadioButton.class);
    navSermonRBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_album_rb, "field 'navAlbumRB' and method 'onClick'");
    target.navAlbumRB = Utils.castView(view, R.id.nav_album_rb, "field 'navAlbumRB'", RadioButton.class);
    navAlbumRBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The tag image views get fields only and no click listeners.
    target.navMyTagIv = Utils.findRequiredViewAsType(source, R.id.nav_my_tag_iv, "field 'navMyTagIv'", ImageView.class);
    target.navMsgTagIv = Utils.findRequiredViewAsType(source, R.id.nav_msg_tag_iv, "field 'navMsgTagIv'", ImageView.class);
    target.navSermonTagIv = Utils.findRequiredViewAsType(source, R.id.nav_sermon_tag_iv, "field 'navSermonTagIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call fails here instead of reaching views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navMsgRB = null;
    target.navHymnRB = null;
    target.navMyRB = null;
    target.navSermonRB = null;
    target.navAlbumRB = null;
    target.navMyTagIv = null;
    target.navMsgTagIv = null;
    target.navSermonTagIv = null;

    // Listeners are removed through the saved views because the target's fields were cleared
    // above.
    navMsgRBView.setOnClickListener(null);
    navMsgRBView = null;
    navHymnRBView.setOnClickListener(null);
    navHymnRBView = null;
    navMyRBView.setOnClickListener(null);
    navMyRBView = null;
    navSermonRBView.setOnClickListener(null);
    navSermonRBView = null;
    navAlbumRBView.setOnClickListener(null);
    navAlbumRBView = null;

    // Superclass bindings are released last, after this class's own.
    super.unbind();
  }
}
