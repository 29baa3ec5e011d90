/*
 * Binds the views of the multi-select download screen to the activity's fields and sends taps on
 * the select-all label, the close label and the remove row to the activity's single onClick,
 * through debounced listeners. Building it looks up every required view at once, so the layout
 * must already be in place. unbind undoes the work exactly once: it nulls the activity's fields,
 * detaches the three listeners and then lets the base binding clear its own views.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class SongDownloadMultSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind; null afterwards is how a second unbind is detected.
   */
  private SongDownloadMultSelectActivity target;

  /**
   * The clickable views are kept here as well as on the activity, because unbind nulls the
   * activity's fields before it detaches the listeners.
   */
  private View selectAllView;

  private View closeView;

  private View removeParentView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must be set
   * before this runs.
   */
  public SongDownloadMultSelectActivity_ViewBinding(SongDownloadMultSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SongDownloadMultSelectActivity_ViewBinding(final SongDownloadMultSelectActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.select_all_tv, "field 'selectAllTv' and method 'onClick'");
    target.selectAllTv = Utils.castView(view, R.id.select_all_tv, "field 'selectAllTv'", TextView.class);
    selectAllView = view;
    // Each tap forwards the clicked view to the shared onClick, which must tell the three sources
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onClick'");
    target.closeTv = Utils.castView(view, R.id.close_tv, "field 'closeTv'", TextView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.remove_parent_ll, "field 'removeParentLL' and method 'onClick'");
    target.removeParentLL = Utils.castView(view, R.id.remove_parent_ll, "field 'removeParentLL'", LinearLayout.class);
    removeParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.removeIv = Utils.findRequiredViewAsType(source, R.id.remove_iv, "field 'removeIv'", ImageView.class);
    target.removeDescTv = Utils.findRequiredViewAsType(source, R.id.remove_desc_tv, "field 'removeDescTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SongDownloadMultSelectActivity target = this.target;
    // A second call fails here rather than silently passing over already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectAllTv = null;
    target.titleTv = null;
    target.closeTv = null;
    target.mainRv = null;
    target.removeParentLL = null;
    target.removeIv = null;
    target.removeDescTv = null;

    // Detaching through the saved views lets the views drop their reference back into the
    // activity.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    removeParentView.setOnClickListener(null);
    removeParentView = null;

    // Runs last, so the base class clears its own bindings only after this subclass has released
    // its views.
    super.unbind();
  }
}
