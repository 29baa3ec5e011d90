/*
 * Independent, stateless string helpers. They URL-decode a JSON value, count characters in a basic
 * CJK range, truncate strings, append query parameters to a URL, compute a percentage from a
 * string of 0s and 1s, URL-encode text, split a query string into a map, and abbreviate large
 * counts using a ten-thousand unit.
 */
package com.velvivex.base.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtil {

	public static final String Encoding = "UTF-8";

	/**
	 * URL解码，解码失败返回原字符串
	 *
	 * @param json
	 * @param key
	 * @param defaultStr
	 * @return
	 */
	public static String optStringFromJson(JSONObject json, String key, String defaultStr) {
		if (json == null) {
			return defaultStr;
		}
		String str = "";
		try {
			// optString falls back to the default when the key is absent. If decoding throws, str
			// still holds the undecoded value, and that value is returned.
			str = json.optString(key, defaultStr);
			return URLDecoder.decode(str, Encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 获取字符串中中文字符的个数
	 *
	 * @param str 源字符串
	 * @return
	 */
	public static int getChineseCount(String str) {
		int count = 0;
		// The pattern has no groups, so groupCount is 0 and the inner loop adds exactly one per
		// match; "a中文b" gives 2.
		Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
		Matcher matcher = pattern.matcher(str);

		while (matcher.find()) {
			for (int i = 0; i <= matcher.groupCount(); i++) {
				count++;
			}
		}
		return count;
	}


	/**
	 * 截取指定长度的字符串
	 *
	 * @param str
	 * @param size
	 * @return
	 */
	public static String shortString(String str, int size) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		// Strings longer than size are cut to size chars, e.g. "abcdef" with size 5 gives
		// "abcde". A negative size throws here.
		if (str.length() > size) {
			str = str.substring(0, size);
		}

		return str;
	}

	public static String urlAddParams(String url, Map<String, String> parasMap) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		Set<Map.Entry<String, String>> entrySet = parasMap.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		Uri resultUri = builder.build();
		// The original url is kept only if the rebuilt Uri is null or empty.
		url = resultUri == null || TextUtils.isEmpty(resultUri.toString()) ? url : resultUri.toString();
		return url;
	}

	/**
	 * 按'0'/'1'组成的字符串计算上传进度，含其他字符时返回100
	 */
	public static int getUploadPercent(String binaryText) {
		int total = 0;
		int completed = 0;
		boolean isBinary = true;
		for (int i = 0; i < binaryText.length(); ++i) {
			char c = binaryText.charAt(i);
			if (c == '1' || c == '0') {
				++total;
				if (c == '1') {
					++completed;
				}
			} else {
				isBinary = false;
				break;
			}
		}

		// For example, "0110" has total 4 and completed 2, giving 50. Any other character, as in
		// "01a", gives 100. An empty string gives 0/0f, which is NaN and casts to 0.
		float per = isBinary ? 100 * completed / (float) total : 100;

		return (int) per;
	}

	public static String urlEncode(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String urltemp = "";
		try {
			// URLEncoder encodes a space as "+", not "%20"; if the charset is rejected, the empty
			// string is returned.
			urltemp = URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return urltemp;
	}

	public static Map<String, String> parseQueryToMap(String query) {
		String[] array = query.split("&");
		Map<String, String> map = new HashMap<>();
		String[] tmpArray;
		if (array != null && array.length > 0) {
			for (String item : array) {
				// "a=b=c" stores "b" and drops the rest, and "a=" splits to one element and is
				// skipped. With a repeated key the last value wins, and values are not
				// URL-decoded.
				tmpArray = item.split("=");
				if (tmpArray.length > 1) {
					map.put(tmpArray[0], tmpArray[1]);
				}
			}
		}
		return map;
	}

	public static String parseNum(int num) {
		// Integer division truncates, so 15999 gives "1万"; exactly 10000 is not greater than 10000
		// and stays "10000".
		if (num > 10000) {
			num = num / 10000;
			return num + "万";
		} else {
			return num + "";
		}
	}
	
}
