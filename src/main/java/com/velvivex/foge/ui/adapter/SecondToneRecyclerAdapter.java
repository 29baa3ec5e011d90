/*
 * Turns a list of per-second tone entries into a row of cells. onBindViewHolder reads each entry's
 * second: it writes a time label only on non-negative multiples of five, and it passes the tones
 * to the cell's ToneView only for non-negative seconds. ToneView redraws its bars whenever
 * setTones is called. For a non-null entry both the label and the tones are set, either to a value
 * or to empty or null, so a reused cell keeps no marks from an earlier second.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.bean.KSecondTone;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.foge.R;

import java.util.List;

/**
 * The sermon recording timeline: one cell a second, with its time mark every five seconds and a
 * bar for each of its 20 tone slots. Blank lead-in cells (second -1) draw nothing.
 */
public class SecondToneRecyclerAdapter extends RecyclerView.Adapter<SecondToneRecyclerAdapter.MainViewHolder> {

    private List<KSecondTone> data;

    public SecondToneRecyclerAdapter(List<KSecondTone> data) {
        this.data = data;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_second_tone, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        KSecondTone secondTone = data.get(position);
        if (secondTone == null) {
            return;
        }
        int second = secondTone.getSecond();
        // Second 10 gives TimeUtil.timeFormat(10000L); seconds 7 and -1 both give an empty label.
        // The multiplication is done in long.
        holder.timeTv.setText(second >= 0 && second % 5 == 0 ? TimeUtil.timeFormat(second * 1000L) : "");
        // Passing null makes onDraw return at once, leaving the cell empty.
        holder.toneView.setTones(second >= 0 ? secondTone.getTones() : null);
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        TextView timeTv;
        ToneView toneView;

        public MainViewHolder(View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.item_time_tv);
            toneView = itemView.findViewById(R.id.item_tone_v);
        }
    }

    /**
     * Draws tone levels as bars rising from the middle line, both ways. A level is read against 100,
     * so the recording's levels (at least 2, twice the engine's tone) fit the height.
     */
    public static class ToneView extends View {
        private int[] tones;
        /**
         * Created once with antialiasing and reused by every draw.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Layout inflation calls this two-argument constructor; the bar colour is read from
         * colorAccent here.
         */
        public ToneView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        }

        public void setTones(int[] tones) {
            this.tones = tones;
            // invalidate schedules onDraw, so the new levels appear on the next frame.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (tones == null || tones.length == 0) {
                return;
            }
            // Each tone gets an equal share of the width; a width of 200 with 4 tones gives slots
            // of 50.
            float slot = getWidth() / (float) tones.length;
            float middle = getHeight() / 2f;
            for (int i = 0; i < tones.length; i++) {
                // The level is clamped to 0..100, then scaled to half the height. With height 80
                // the middle is 40, so level 50 gives half 20 and a bar from 20 to 60; level 150
                // counts as 100 and fills the height.
                float half = Math.min(100, Math.max(0, tones[i])) / 100f * middle;
                // Each bar is inset by 20% of its slot on both sides, so bar 0 in a 50-wide slot
                // spans 10 to 40.
                canvas.drawRect(i * slot + slot * 0.2f, middle - half, (i + 1) * slot - slot * 0.2f, middle + half, paint);
            }
        }
    }
}
