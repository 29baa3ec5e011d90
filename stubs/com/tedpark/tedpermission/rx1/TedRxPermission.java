package com.tedpark.tedpermission.rx1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.gun0912.tedpermission.TedPermissionResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Small working replacement for TedPermission's RxJava 1 API (not served): request() emits one TedPermissionResult.
 * Permissions already held give it at once; the others are asked for through the platform's runtime request (from a
 * headless fragment on the calling activity). When some stay denied, a dialog shows the denied message with a button
 * to the app's settings page and a close button, and the result is emitted when it closes.
 */
public class TedRxPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private String[] mPermissions = new String[0];
        private String mDeniedMessage;
        private String mGotoSettingText;
        private String mDeniedCloseText;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public Builder setDeniedMessage(String message) {
            mDeniedMessage = message;
            return this;
        }

        public Builder setGotoSettingButtonText(String text) {
            mGotoSettingText = text;
            return this;
        }

        public Builder setDeniedCloseButtonText(String text) {
            mDeniedCloseText = text;
            return this;
        }

        public Observable<TedPermissionResult> request() {
            return Observable.create(new Observable.OnSubscribe<TedPermissionResult>() {
                @Override
                public void call(Subscriber<? super TedPermissionResult> subscriber) {
                    List<String> denied = denied(mPermissions, null);
                    // When the context is not an Activity, the permissions not yet held are
                    // emitted as denied without being asked for. TedPermission itself asks from
                    // its own transparent activity, which it starts from any context.
                    if (denied.isEmpty() || !(mContext instanceof Activity)) {
                        deliver(subscriber, denied);
                        return;
                    }
                    RequestFragment fragment = new RequestFragment();
                    fragment.mBuilder = Builder.this;
                    fragment.mSubscriber = subscriber;
                    ((Activity) mContext).getFragmentManager().beginTransaction()
                            .add(fragment, "TedRxPermission").commitNowAllowingStateLoss();
                    fragment.requestPermissions(denied.toArray(new String[0]), 1);
                }
            });
        }

        /**
         * The permissions not granted, by the request's results where there are some, else by what the app holds.
         */
        List<String> denied(String[] permissions, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                int result = grantResults != null && i < grantResults.length
                        ? grantResults[i] : mContext.checkSelfPermission(permissions[i]);
                if (result != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
            }
            return denied;
        }

        void deliver(Subscriber<? super TedPermissionResult> subscriber, List<String> denied) {
            if (subscriber.isUnsubscribed()) return;
            subscriber.onNext(new TedPermissionResult(denied));
            subscriber.onCompleted();
        }
    }

    public static class RequestFragment extends Fragment {
        Builder mBuilder;
        Subscriber<? super TedPermissionResult> mSubscriber;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            final Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mBuilder == null) return;
            final List<String> denied = mBuilder.denied(permissions, grantResults);
            if (denied.isEmpty() || activity == null || TextUtils.isEmpty(mBuilder.mDeniedMessage)) {
                mBuilder.deliver(mSubscriber, denied);
                return;
            }
            new AlertDialog.Builder(activity)
                    .setMessage(mBuilder.mDeniedMessage)
                    .setPositiveButton(mBuilder.mGotoSettingText, (dialog, which) -> activity.startActivity(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null))))
                    .setNegativeButton(mBuilder.mDeniedCloseText, null)
                    .setOnDismissListener(dialog -> mBuilder.deliver(mSubscriber, denied))
                    .show();
        }
    }
}
