/*
 * Binds AlarmCloseActivity's list, status text and check box by id into its fields, and sets them
 * back to null on unbind. The one-argument constructor searches the activity window's decor view.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class AlarmCloseActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AlarmCloseActivity target;

  public AlarmCloseActivity_ViewBinding(AlarmCloseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlarmCloseActivity_ViewBinding(AlarmCloseActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails at once if the id is absent or the view has another type, so
    // the activity's fields are never left silently null.
    target.alarmLv = Utils.findRequiredViewAsType(source, R.id.alarm_lv, "field 'alarmLv'", ListView.class);
    target.alarmTimeTv = Utils.findRequiredViewAsType(source, R.id.alarm_time_tv, "field 'alarmTimeTv'", TextView.class);
    target.songFinishCb = Utils.findRequiredViewAsType(source, R.id.song_finish_cb, "field 'songFinishCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AlarmCloseActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alarmLv = null;
    target.alarmTimeTv = null;
    target.songFinishCb = null;

    // The base binding is released last, after this class's own fields are cleared.
    super.unbind();
  }
}
