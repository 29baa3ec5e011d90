/*
 * Stateless helpers built on the Android context: network availability with an optional toast,
 * analytics channel lookups, the app's version code and name from the package manager, and copying
 * text to the clipboard. Each call fetches its system service or package info again, and nothing
 * is cached.
 */
package com.velvivex.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;

public class SystemUtil {

	/**
	 * @param context
	 * @param silent
	 *            是否安静模式
	 * @return 当前网络是否可用
	 */
	public static Boolean isNetworkReachable(Context context, boolean silent) {
		// A null context returns false without any toast.
		if (context == null)
			return false;
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getActiveNetworkInfo();
		boolean available = false;
		// Needs active network info reporting isAvailable; this checks that a network is present,
		// not that a remote host can be reached.
		if (info != null && info.isAvailable())
			available = true;
		if (!available && !silent) {
			ToastUtil.toast(context, "当前网络不可用");
		}
		return available;
	}

	/**
	 * 判断当前网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static Boolean isNetworkReachable(Context context) {
		// The one-argument form is silent, so no toast is shown.
		return isNetworkReachable(context, true);
	}

	/**
	 * 判断当前渠道是否是google应用市场
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGoogleChannel(Context context) {
		String umengChannel = getUmengChannel(context);
		// A null or empty channel returns false; otherwise the match is exact and case-sensitive.
		return !TextUtils.isEmpty(umengChannel) && umengChannel.equals("google") ? true : false;
	}

	/**
	 * 获取友盟渠道
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getUmengChannel(Context ctx) {
		return AnalyticsConfig.getChannel(ctx);
	}

	public static String getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		String versionCode = "";
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// The int version code becomes a string; if the package is not found, the empty string
			// is returned.
			versionCode = packageInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		String versionName = "";
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// Returns the empty string if the package lookup fails; otherwise whatever versionName
			// the package reports.
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 设置复制到剪切板
	 * 
	 * @param context
	 * @param content
	 */
	public static void setClipboardData(Context context, String content) {
		ClipboardManager myClipboard;
		myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData myClip;
		// The clip has no label, and nothing is set if the clipboard service is unavailable.
		myClip = ClipData.newPlainText(null, content);
		if (myClipboard != null) {
			myClipboard.setPrimaryClip(myClip);
		}
	}

}
