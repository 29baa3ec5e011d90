/*
 * Builds a sideways-scrolling emoji grid from a list of drawable ids and wires a delete button to
 * an EditText. show() inflates the panel, sizes the grid to as many 48dp columns as it takes to
 * hold the items in three rows, and fills it with one ImageView per id. Taps on images go straight
 * to the caller's listener, so putting emoji text into the field is left to that listener.
 */
package com.velvivex.foge.ui.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.foge.R;

import java.util.List;

/**
 * The emoji panel under a text field: the images of the given resource ids in a grid of three rows
 * that scrolls sideways, and a delete key (emoji_btn_4) for the field.
 */
public class HorizontalScrollViewGridView {

    private static final int ROWS = 3;

    private final Context mContext;
    private final List<Integer> mItems;

    public HorizontalScrollViewGridView(Context context, List<Integer> items) {
        mContext = context;
        mItems = items;
    }

    /**
     * The panel view; a tapped image goes to the listener with the grid as its parent.
     */
    public View show(AdapterView.OnItemClickListener listener, final EditText editText) {
        View panel = LayoutInflater.from(mContext).inflate(R.layout.layout_emoji_panel, null);
        final int cell = DisplayUtil.dp2px(mContext, 48.0F);
        // Ceiling of size / ROWS: 8 items give (8 + 2) / 3 = 3 columns, which the grid fills as
        // rows of 3, 3 and 2.
        int columns = (mItems.size() + ROWS - 1) / ROWS;
        GridView grid = (GridView) panel.findViewById(R.id.emoji_grid);
        // The fixed width of columns × cell is what makes the grid wider than the screen instead
        // of wrapping the items into more rows.
        grid.getLayoutParams().width = columns * cell;
        grid.setNumColumns(columns);
        grid.setColumnWidth(cell);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; its size, scale type and image are set again
                // on every call, so nothing from the item it showed before stays on it.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(mContext);
                image.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(mItems.get(position));
                return image;
            }
        });
        grid.setOnItemClickListener(listener);
        panel.findViewById(R.id.emoji_btn_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a key-down DEL event is sent; the EditText handles it like a backspace key
                // on the field's current cursor or selection.
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        return panel;
    }
}
