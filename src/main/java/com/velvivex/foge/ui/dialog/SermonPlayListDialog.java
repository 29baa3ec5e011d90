/*
 * Each call to show sets the title from the number of topics and puts a new adapter over the list
 * it is given, then opens the sheet. The listener set at construction receives the tapped topic.
 * Rows read the caller's list on every getView, and the current topic is matched by tid rather
 * than by object.
 */
package com.velvivex.foge.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.velvivex.base.bean.KTopic;
import com.velvivex.foge.R;

import java.util.List;

/**
 * The topics of the sermon album being played, the current one highlighted; a tapped topic is
 * handed to the listener to play and the list closes.
 */
public class SermonPlayListDialog extends BottomSheetDialog {

    private final OnPlayChangeListener mOnPlayChangeListener;

    /**
     * The content view is set here so that show can find the title and list views. A listener must
     * be passed, since a tap calls it directly.
     */
    public SermonPlayListDialog(Context context, OnPlayChangeListener listener) {
        super(context);
        mOnPlayChangeListener = listener;
        setContentView(R.layout.dialog_play_list);
    }

    public void show(final List<KTopic> topics, final KTopic current) {
        ((TextView) findViewById(R.id.play_list_title_tv)).setText("播放列表（" + topics.size() + "）");
        ListView listView = (ListView) findViewById(R.id.play_list_lv);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return topics.size();
            }

            @Override
            public Object getItem(int position) {
                return topics.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_list, parent, false);
                }
                KTopic topic = topics.get(position);
                TextView nameTv = (TextView) convertView.findViewById(R.id.item_play_list_name_tv);
                nameTv.setText(topic.getkTopicContent().getName());
                // A null current leaves every row plain; otherwise each row whose tid equals
                // current's tid is highlighted.
                nameTv.setSelected(current != null && topic.getTid() == current.getTid());
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is dismissed before the listener runs, so playback of the chosen topic
                // starts with the list already closed.
                dismiss();
                mOnPlayChangeListener.onPlay(topics.get(position));
            }
        });
        show();
    }

    public interface OnPlayChangeListener {
        void onPlay(KTopic currentTopic);
    }
}
