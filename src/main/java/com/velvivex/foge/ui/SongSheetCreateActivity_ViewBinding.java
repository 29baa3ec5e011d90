/*
 * Binds SongSheetCreateActivity's annotated view fields to views found under a root view and sends
 * clicks on the clear icon and the cover row to the activity's onClick. The one-argument
 * constructor uses the window's decor view as the root. unbind clears the fields and both
 * listeners and may run only once.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class SongSheetCreateActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SongSheetCreateActivity target;

  /**
   * Kept so unbind can remove the click listener from name_clear_iv.
   */
  private View view2131296939;

  /**
   * Kept so unbind can remove the click listener from icon_parent_ll.
   */
  private View view2131296656;

  public SongSheetCreateActivity_ViewBinding(SongSheetCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SongSheetCreateActivity_ViewBinding(final SongSheetCreateActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The required lookups throw when a view is missing or has another type, so the layout must
    // contain every bound id.
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    target.nameLengthTv = Utils.findRequiredViewAsType(source, R.id.name_length_tv, "field 'nameLengthTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.name_clear_iv, "field 'nameClearIv' and method 'onClick'");
    target.nameClearIv = Utils.castView(view, R.id.name_clear_iv, "field 'nameClearIv'", ImageView.class);
    view2131296939 = view;
    // Both clickable views share the activity's onClick, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_parent_ll, "field 'iconParentLL' and method 'onClick'");
    target.iconParentLL = Utils.castView(view, R.id.icon_parent_ll, "field 'iconParentLL'", LinearLayout.class);
    view2131296656 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    target.descContentEt = Utils.findRequiredViewAsType(source, R.id.desc_content_et, "field 'descContentEt'", EditText.class);
    target.descLengthTv = Utils.findRequiredViewAsType(source, R.id.desc_length_tv, "field 'descLengthTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SongSheetCreateActivity target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.nameLengthTv = null;
    target.nameClearIv = null;
    target.iconParentLL = null;
    target.iconIv = null;
    target.descContentEt = null;
    target.descLengthTv = null;

    // Removing the listeners drops their references to the activity.
    view2131296939.setOnClickListener(null);
    view2131296939 = null;
    view2131296656.setOnClickListener(null);
    view2131296656 = null;

    super.unbind();
  }
}
