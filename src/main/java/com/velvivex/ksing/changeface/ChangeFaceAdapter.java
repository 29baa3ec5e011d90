/*
 * Adapter for a grid of face zips in which each cell is drawn according to the zip's type code: a
 * special cell that shows only a star picker, a default cell with a text label, or a star cell
 * that loads the zip's icon with Glide and shows its download state. The owning code fills the
 * adapter through addList or refreshUI and then reads and edits items through the public mList.
 * getView asks getItemViewType for the branch, reuses a cached ViewHolder kept in the row's tag,
 * and in every branch shows a check mark when the item is selected.
 */
package com.velvivex.ksing.changeface;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.ChangeFaceList;
import com.velvivex.ksing.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeFaceAdapter extends BaseAdapter {
	/**
	 * Public so that callers can read and change items in place. After addList, this is the
	 * caller's own list rather than a copy, so clearItem and refreshUI then change that list too.
	 */
	public List<ChangeFaceList.Content.Result.Face.Zip> mList = new ArrayList<ChangeFaceList.Content.Result.Face.Zip>();
	private Activity activity;

	/**
	 * These values match the Zip.type codes. getItemViewType maps type 2 to ESPECIAL, type 1 to
	 * DEFAULT and any other value to STAR, and getViewTypeCount reports these three types.
	 */
	public static final int DEFAULT = 1;
	public static final int ESPECIAL = 2;
	public static final int STAR = 0;

	public ChangeFaceAdapter(Activity activity) {
		this.activity = activity;
	}

	public void addList(List<ChangeFaceList.Content.Result.Face.Zip> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void clearItem() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void refreshUI(List<ChangeFaceList.Content.Result.Face.Zip> list) {
		// The items are copied first so that the method still works when list is the same object
		// as mList, as it is after addList. Otherwise mList.clear() would empty the source before
		// addAll runs.
		List<ChangeFaceList.Content.Result.Face.Zip> copy = new ArrayList<ChangeFaceList.Content.Result.Face.Zip>(list);
		mList.clear();
		mList.addAll(copy);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ChangeFaceList.Content.Result.Face.Zip getItem(int position) {
		// A position past the end returns null instead of throwing, and getView then returns the
		// bare row without binding it.
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ChangeFaceList.Content.Result.Face.Zip item = getItem(position);
		int itemViewType = this.getItemViewType(position);
		// A recycled row that has no holder tag is treated like a missing one and inflated afresh.
		if (convertView == null || convertView.getTag() == null) {

			convertView = LayoutInflater.from(activity)
					.inflate(R.layout.item_change_face_view, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (item == null) {
			return convertView;
		}

		// Every branch sets the visibilities it depends on, because a recycled row can still carry
		// the state of another type. The special cell shows only the star picker and hides the
		// face area.
		if(itemViewType==ESPECIAL){
			holder.mSelectStar.setVisibility(View.VISIBLE);
			holder.rl_item.setVisibility(View.GONE);
		}else if(itemViewType==DEFAULT){
			// A default cell shows the text label instead of an icon, and the label's selected
			// state follows isSelect.
			holder.mDownIcon.setVisibility(View.GONE);
			holder.mProgressBar.setVisibility(View.GONE);
			holder.mSelectStar.setVisibility(View.GONE);
			holder.rl_item.setVisibility(View.VISIBLE);
			holder.tv_def.setVisibility(View.VISIBLE);
			holder.mFace.setVisibility(View.GONE);
			holder.tv_def.setSelected(item.isSelect);
		}else{
            // Status 0 shows the download icon, 1 shows the progress bar and 2 shows neither. Any
            // other value leaves whatever state the recycled row already had.
            switch (item.status){
                case 0:
                    holder.mDownIcon.setVisibility(View.VISIBLE);
                    holder.mProgressBar.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.mDownIcon.setVisibility(View.GONE);
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.mDownIcon.setVisibility(View.GONE);
                    holder.mProgressBar.setVisibility(View.GONE);
                    break;
            }
            
			holder.mSelectStar.setVisibility(View.GONE);
			holder.rl_item.setVisibility(View.VISIBLE);
			holder.tv_def.setVisibility(View.GONE);
			holder.mFace.setVisibility(View.VISIBLE);
			// Glide is bound to the application context here, not to the activity.
			Glide.with(KShareApplication.getInstance()).load(item.icon).into(holder.mFace);
		}
		// The check mark follows isSelect for all three types, including the special cell.
		holder.mDuihao.setVisibility(item.isSelect ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		ChangeFaceList.Content.Result.Face.Zip item = getItem(position);
		if (item.type == ChangeFaceAdapter.ESPECIAL) {
			return ESPECIAL;
		} else if (item.type == ChangeFaceAdapter.DEFAULT) {
			return DEFAULT;
		} else {
			return STAR;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	private ViewHolder createHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.rl_parent = v.findViewById(R.id.rl_parent);
		holder.rl_item = v.findViewById(R.id.rl_item);
		holder.tv_def = (TextView) v.findViewById(R.id.tv_def);
		holder.mFace = (ImageView) v.findViewById(R.id.iv_face);
		holder.mSelectStar = (ImageView) v.findViewById(R.id.iv_select_star);
		holder.mDuihao = (ImageView) v.findViewById(R.id.iv_duihao);
		holder.mDownIcon = (ImageView) v.findViewById(R.id.iv_down_icon);
		holder.mProgressBar = (ProgressBar) v.findViewById(R.id.progressbar_icon);

		ViewGroup.LayoutParams mLayoutParams = holder.rl_parent.getLayoutParams();
		// Each cell is made square at one fifth of the display width. On a screen 1080px wide,
		// that gives 216px by 216px. The size is written into the params object that rl_parent
		// already holds.
		int width = DisplayUtils.getDisplayWidth(KShareApplication.getInstance()) / 5;
		mLayoutParams.height = mLayoutParams.width = width;
		return holder;

	}

	public static class ViewHolder {
		public View rl_parent;
		public View rl_item;
		public TextView tv_def;
		public ImageView mFace;
		public ImageView mSelectStar;
		public ImageView mDuihao;
		public ImageView mDownIcon;
		public ProgressBar mProgressBar;


	}

}
