/*
 * Adapter for a grid of star search results in which each cell only loads its zip's icon into an
 * ImageView with Glide. Cells are square, and two cells fit across the screen with one dp left
 * between them. Items enter through addList or refreshUI, which both replace the contents of the
 * adapter's own list, and the owner can read mList directly.
 */
package com.velvivex.ksing.changeface;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.ChangeFaceList;
import com.velvivex.ksing.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchStarAdapter extends BaseAdapter {
	public List<ChangeFaceList.Content.Result.Face.Zip> mList = new ArrayList<ChangeFaceList.Content.Result.Face.Zip> ();
	private Activity activity;

	public SearchStarAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Unlike ChangeFaceAdapter.addList, this keeps its own list object, so the caller's list is
	 * never held or cleared by the adapter.
	 */
	public void addList(List<ChangeFaceList.Content.Result.Face.Zip> list) {
		// Clears the adapter's own list, then copies the new items into it.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clearItem() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void refreshUI(List<ChangeFaceList.Content.Result.Face.Zip> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ChangeFaceList.Content.Result.Face.Zip getItem(int position) {
		// A position past the end returns null, and getView then hands back the row without
		// loading an icon.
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
		// A recycled row without a holder tag is inflated anew instead of being cast.
		if (convertView == null || convertView.getTag() == null) {

			convertView = LayoutInflater.from(activity)
					.inflate(R.layout.item_search_star, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (item == null) {
			return convertView;
		}

		Glide.with(convertView.getContext()).load(item.icon).into(holder.mFace);
		return convertView;
	}

	private ViewHolder createHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.mFace = (ImageView) v.findViewById(R.id.iv_face);
		ViewGroup.LayoutParams mLayoutParams = holder.mFace.getLayoutParams();
		// One dp is subtracted from the display width and the rest is split in two. On a screen
		// 1080px wide where 1dp converts to 3px, each side is (1080 - 3) / 2 = 538px, since
		// integer division drops the half.
		int width = (DisplayUtils.getDisplayWidth(v.getContext())-DisplayUtils.dip2px(v.getContext(),1.0F)) / 2;
		mLayoutParams.height = mLayoutParams.width = width;
		return holder;

	}

	public static class ViewHolder {
		public ImageView mFace;
	}

}
