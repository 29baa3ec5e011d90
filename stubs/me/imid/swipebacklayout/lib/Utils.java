package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

/**
 * Small working replacement for SwipeBackLayout's Utils (not served): makes the activity's window translucent through
 * the platform call, so the screen underneath shows while the activity is swiped away.
 */
public class Utils {

    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activity.setTranslucent(true);
    }
}
