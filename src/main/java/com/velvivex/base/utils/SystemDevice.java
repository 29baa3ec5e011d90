/*
 * Holds a singleton of device and app facts that init fills from Build fields, the analytics
 * channel and the package version. init also derives DEVICE_ID through a fallback chain: the
 * telephony device ID when READ_PHONE_STATE is granted, otherwise an MD5 of the Wi-Fi MAC,
 * otherwise an MD5 of concatenated Build fields. The fields stay null until init runs, so init
 * must come before reads such as isManufacture. getNumCores separately counts per-CPU entries
 * under sysfs.
 */
package com.velvivex.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class SystemDevice {

	public String BRAND; // 品牌
	public String MANUFACTURER; // 厂商
	public String HARDWARE; // 硬件
	public String CPU_ABI; // CPU_ABI指令集
	public String CPU_ABI2; // CPU_ABI2指令集
	public String PRODUCT; // 产品手机在制造商中的名称
	public String ID; // 番号
	public String FINGERPRINT; // 指纹
	public String RADIO; // 通信
	public String BOOTLOADER; // BOOTLOADER引导版本
	public String SDK_VERSION; // SDK版本
	public String SDK_RELEASE; // Android版本信息
	public String MODEL; // 型号
	public String CHANNEL; // 渠道
	public String DEVICE_ID;
	public String VERSION_CODE;
	public String VERSION_NAME;
	public boolean isMeizu3 = false; // 魅族3
	public boolean isVivoX5 = false;

	private SystemDevice() {
	}

	public static SystemDevice get() {
		// The holder class is initialized on the first get, and the JVM makes that class
		// initialization thread-safe.
		return SingletonHolder.instance;
	}

	/**
	 * Each call overwrites every string field; isVivoX5 is only ever set to true here, never
	 * reset.
	 */
	public void init(Context context) {
		BRAND = android.os.Build.BRAND;
		MANUFACTURER = android.os.Build.MANUFACTURER;
		HARDWARE = android.os.Build.HARDWARE;
		CPU_ABI = android.os.Build.CPU_ABI;
		CPU_ABI2 = android.os.Build.CPU_ABI2;
		PRODUCT = android.os.Build.PRODUCT;
		ID = android.os.Build.ID;
		FINGERPRINT = android.os.Build.FINGERPRINT;
		RADIO = android.os.Build.RADIO;
		BOOTLOADER = android.os.Build.BOOTLOADER;
		SDK_VERSION = android.os.Build.VERSION.SDK;
		SDK_RELEASE = android.os.Build.VERSION.RELEASE;
		MODEL = android.os.Build.MODEL;
		CHANNEL = SystemUtil.getUmengChannel(context);
		if (!TextUtils.isEmpty(BRAND) && BRAND.equalsIgnoreCase("meizu")) {
			isMeizu3 = false;
		}

		// Requires an exact brand match, ignoring case, and a model containing the substring with
		// exactly this casing.
		if (!TextUtils.isEmpty(BRAND) && BRAND.equalsIgnoreCase("vivo")
				&& !TextUtils.isEmpty(MODEL)
				&& MODEL.indexOf("vivo X5") >= 0) {
			isVivoX5 = true;
		}
		VERSION_CODE = SystemUtil.getVersionCode(context) + "";
		VERSION_NAME = SystemUtil.getVersionName(context);
		String deviceId = null;
		try {
			// Without READ_PHONE_STATE, the telephony ID is skipped and the MAC and build-field
			// fallbacks are tried.
			if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				//如果未授予读取imei权限
			} else {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
			}
		} catch (Exception e) {
			LogUtil.exception(e);
		}
		// A null or empty telephony ID, whether from missing permission, an exception or the
		// service itself, moves on to the MAC and then to the Build-field hash.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = readMACID(context);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = readDeviceId();
			}
		}
		DEVICE_ID = deviceId;
	}

	/**
	 * 读取MAC地址的MD5
	 */
	private String readMACID(Context context) {
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		String wifiMac = wifiInfo.getMacAddress(); // 获取当前mac地址 —— 手机在wifi网络下的地址
		if (TextUtils.isEmpty(wifiMac)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(wifiMac);
		// The MAC is hashed rather than stored raw, so DEVICE_ID has the same form as the
		// Build-field fallback.
		return MD5Util.md5(sb.toString());
	}

	/**
	 * 读取设备ID
	 */
	private String readDeviceId() {
		// Fields are joined with no separators and a null field appends "null". It reads the
		// fields set earlier in init, which is why it runs last.
		StringBuilder sb = new StringBuilder();
		sb.append(BRAND);
		sb.append(MANUFACTURER);
		sb.append(HARDWARE);
		sb.append(CPU_ABI);
		sb.append(CPU_ABI2);
		sb.append(PRODUCT);
		sb.append(SDK_VERSION);
		sb.append(RADIO);
		sb.append(ID);
		return MD5Util.md5(sb.toString());
	}

	/**
	 * 读取CPU核数
	 *
	 * @return CPU核数
	 */
	public static int getNumCores() {
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");

			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch (Exception e) {
			// Any failure returns 1, including the NullPointerException raised when listFiles
			// returns null.
			e.printStackTrace();

			// Default to return 1 core
			return 1;
		}
	}

	/**
	 * CPU核数过滤器
	 */
	static class CpuFilter implements FileFilter {

		@Override
		public boolean accept(File pathname) {
			// Check if filename is "cpu", followed by a single digit
			// number
			if (Pattern.matches("cpu[0-9]", pathname.getName())) {

				return true;
			}

			return false;
		}
	}

	private static class SingletonHolder {
		public static SystemDevice instance = new SystemDevice();
	}

	/**
	 * 检查厂商是否相同
	 * 
	 * @param holder
	 * @return
	 */
	public static boolean isManufacture(String holder) {
		// Compares case-insensitively; throws NullPointerException if init has not set
		// MANUFACTURER or if holder is null.
		String manufacture = get().MANUFACTURER.toLowerCase();
		return manufacture.equals(holder.toLowerCase());
	}

}
