/*
 * Each control writes to storage as soon as it changes. A row click either clears the timer or
 * saves its minutes through KAlarmManager, then refreshes the status line. The check box stores
 * ALARM_UNTIL_SONE_FINISH, which AlarmReceiver reads when the timer fires. On opening, the checked
 * row and the status line are both rebuilt from stored state.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvivex.base.utils.SPUtils;
import com.velvivex.foge.R;
import com.velvivex.foge.managers.KAlarmManager;

/**
 * Sleep timer: pauses playback after the chosen minutes (KAlarmManager sets the alarm), or, with
 * the check box on, at the end of the song then playing. The stored type is the chosen minutes, or
 * "close" when the timer is off.
 */
public class AlarmCloseActivity extends BaseSwipeBackActivity {

    /**
     * TIMES and TIME_NAMES are parallel arrays indexed by list row. Row 0 (0 minutes) is the off
     * row, and its minutes are never saved.
     */
    private static final int[] TIMES = {0, 10, 20, 30, 60, 90};
    private static final String[] TIME_NAMES = {"不开启", "10分钟后", "20分钟后", "30分钟后", "60分钟后", "90分钟后"};

    @BindView(R.id.alarm_lv)
    ListView alarmLv;
    @BindView(R.id.alarm_time_tv)
    TextView alarmTimeTv;
    @BindView(R.id.song_finish_cb)
    CheckBox songFinishCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alarmLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        alarmLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, TIME_NAMES));
        // Marks the row derived from stored state; with no pending timer this is row 0.
        alarmLv.setItemChecked(getCheckedPosition(), true);
        alarmLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    KAlarmManager.get().closeAlarmTime(AlarmCloseActivity.this);
                } else {
                    // The saved type is the minutes as text. For example, row 3 saves type "30"
                    // with 30 minutes, and getCheckedPosition later matches "30" back to row 3.
                    KAlarmManager.get().saveAlarmPauseTime(AlarmCloseActivity.this, String.valueOf(TIMES[position]), TIMES[position]);
                }
                showAlarmTime();
            }
        });

        songFinishCb.setChecked(Boolean.TRUE.equals(SPUtils.get(this, SPUtils.KEY.ALARM_UNTIL_SONE_FINISH, false)));
        songFinishCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put(AlarmCloseActivity.this, SPUtils.KEY.ALARM_UNTIL_SONE_FINISH, isChecked);
            }
        });
        // Sets the status line once at start; after that, the row listener refreshes it after each
        // change.
        showAlarmTime();
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, AlarmCloseActivity.class));
    }

    /**
     * A timer counts as on only if its type is not "close" and its saved end time in ms is still
     * ahead of now. An expired timer that was never cleared therefore reads as off.
     */
    private boolean isAlarmOn() {
        return !"close".equals(KAlarmManager.get().getSaveAlarmPauseType(this))
                && KAlarmManager.get().getSaveAlarmPauseTime(this) > System.currentTimeMillis();
    }

    /**
     * The row of the pending timer, or "不开启" when none is pending.
     */
    private int getCheckedPosition() {
        if (isAlarmOn()) {
            String type = KAlarmManager.get().getSaveAlarmPauseType(this);
            // Starts at 1 to skip the off row. A stored type that matches no row falls back to row
            // 0.
            for (int i = 1; i < TIMES.length; i++) {
                if (String.valueOf(TIMES[i]).equals(type)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void showAlarmTime() {
        if (isAlarmOn()) {
            // Shows the saved end time as HH:mm; for example, an end time of 22:10 reads "将于 22:10
            // 停止播放".
            alarmTimeTv.setText("将于 " + DateFormat.format("HH:mm", KAlarmManager.get().getSaveAlarmPauseTime(this)) + " 停止播放");
        } else {
            alarmTimeTv.setText("定时关闭未开启");
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_alarm_close;
    }

    @Override
    public void onClick(View v) {

    }
}
