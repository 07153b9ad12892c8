/*
 * Holds a call throttle and a device id builder. isThrottled keeps its last-call time in static
 * state shared by all callers. getDeviceId2 picks the telephony device id or ANDROID_ID depending
 * on the READ_PHONE_STATE permission, passes it through Encryptor.encrypt, and falls back to a
 * random id.
 */
package com.mirino.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Calendar;

public class DeviceUtils {

	private static long lastCallTime=0;
	private static final int minIntervalMillis=3000;

	/**
	 * Returns false and records the time only when more than 3000 ms have passed since the last
	 * accepted call; a blocked call does not move the window. For example, with a call accepted at
	 * t=10000, t=12000 gives true and t=13001 gives false.
	 */
	public static boolean isThrottled() {
		Calendar instance=Calendar.getInstance();
		long nowCallTimeMills=instance.getTimeInMillis();
		if (nowCallTimeMills-lastCallTime>minIntervalMillis) {
			lastCallTime=nowCallTimeMills;
			return false;
		}else {
			return true;
		}
	}

	/**
	 * 检查是否有某个权限
	 */
	public static boolean hasPermission(Context context, String permName) {
		return context.getPackageManager().checkPermission(permName,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 获取手机设备id
	 */
	@SuppressLint("MissingPermission")
	public static String getDeviceId2(Context context) {
		boolean hasPermission = hasPermission(context, Manifest.permission.READ_PHONE_STATE);
		String androidId = null;
		if (hasPermission) {
			final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephonyManager.getDeviceId();
			// An empty device id or "0" falls back to ANDROID_ID.
			if (TextUtils.isEmpty(deviceId) || TextUtils.equals("0", deviceId))
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(deviceId)) {
				androidId = Encryptor.encrypt(deviceId).toUpperCase();
				if (Logger.isEnabled())
					Logger.error("AppUtils", "deviceId:" + deviceId);
			} else {
				// Used only when both sources are empty, so this id differs on every call.
				androidId = generateRandomId(16);
				if (Logger.isEnabled())
					Logger.error("AppUtils", "deviceId is null");
			}
		} else {
			Logger.error("lost permissioin", "lost==>" + Manifest.permission.READ_PHONE_STATE);
			// Without the permission, ANDROID_ID is used directly and is not checked for being
			// empty.
			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			androidId = Encryptor.encrypt(deviceId).toUpperCase();
		}

		return androidId;
	}

	/**
	 * Picks each of the length characters from 36 symbols with SecureRandom, then upper-cases the
	 * result, so letters come out as A–Z.
	 */
	private static String generateRandomId(int length) {
		char[] code = new char[length];
		char[] base = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < code.length; i++) {
			int r = random.nextInt(base.length);
			code[i] = base[r];
		}
		return new String(code).toUpperCase();
	}


}
