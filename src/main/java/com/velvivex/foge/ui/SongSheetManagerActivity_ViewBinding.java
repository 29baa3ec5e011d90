/*
 * Connects the activity's annotated view fields and click handler to the views of its layout, and
 * undoes this on unbind. The constructor looks up each id in the source view, casts the view to
 * the field's type and assigns it to the activity. The four clickable views also get a listener
 * that forwards to the activity's onClick. They are kept in fields here so unbind can detach those
 * listeners. The one-argument constructor uses the window's decor view as the source, so it must
 * run after the content view is set.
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

public class SongSheetManagerActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private SongSheetManagerActivity target;

  /**
   * This and the three view fields below are kept only so unbind can remove their click listeners.
   */
  private View selectAllTvView;

  private View closeTvView;

  private View downloadLLView;

  private View deleteLLView;

  public SongSheetManagerActivity_ViewBinding(SongSheetManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SongSheetManagerActivity_ViewBinding(final SongSheetManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and names the field and method
    // in its message.
    view = Utils.findRequiredView(source, R.id.select_all_tv, "field 'selectAllTv' and method 'onClick'");
    target.selectAllTv = Utils.castView(view, R.id.select_all_tv, "field 'selectAllTv'", TextView.class);
    selectAllTvView = view;
    // DebouncingOnClickListener drops a click that arrives right after another. A quick double tap
    // therefore reaches onClick once, and cannot, for example, start the same download twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are looked up and cast in a single call.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onClick'");
    target.closeTv = Utils.castView(view, R.id.close_tv, "field 'closeTv'", TextView.class);
    closeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.download_ll, "field 'downloadLL' and method 'onClick'");
    target.downloadLL = Utils.castView(view, R.id.download_ll, "field 'downloadLL'", LinearLayout.class);
    downloadLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_ll, "field 'deleteLL' and method 'onClick'");
    target.deleteLL = Utils.castView(view, R.id.delete_ll, "field 'deleteLL'", LinearLayout.class);
    deleteLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.downloadIconIv = Utils.findRequiredViewAsType(source, R.id.download_icon_iv, "field 'downloadIconIv'", ImageView.class);
    target.deleteIconIv = Utils.findRequiredViewAsType(source, R.id.delete_icon_iv, "field 'deleteIconIv'", ImageView.class);
    target.downloadTextTv = Utils.findRequiredViewAsType(source, R.id.download_text_tv, "field 'downloadTextTv'", TextView.class);
    target.deleteTextTv = Utils.findRequiredViewAsType(source, R.id.delete_text_tv, "field 'deleteTextTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SongSheetManagerActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectAllTv = null;
    target.titleTv = null;
    target.closeTv = null;
    target.mainRv = null;
    target.downloadLL = null;
    target.deleteLL = null;
    target.downloadIconIv = null;
    target.deleteIconIv = null;
    target.downloadTextTv = null;
    target.deleteTextTv = null;

    // Detaching the listeners removes their references to the activity from the view tree.
    selectAllTvView.setOnClickListener(null);
    selectAllTvView = null;
    closeTvView.setOnClickListener(null);
    closeTvView = null;
    downloadLLView.setOnClickListener(null);
    downloadLLView = null;
    deleteLLView.setOnClickListener(null);
    deleteLLView = null;

    // The base class clears its own bindings last.
    super.unbind();
  }
}
