/*
 * Null-tolerant string helpers for display and request building, plus a Map-to-JSON conversion.
 */
package com.dortefen.lego.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description String工具类
 */
public class StringUtils {
    public static boolean isEmpty(String str) {
        // Trims first, so "  " counts as empty.
        return str == null || "".equals(str.trim());
    }

    public static boolean isEmptyNull(String str) {
        // Only the exact, untrimmed text "null" matches, so " null " is not empty here.
        return str == null || "".equals(str.trim()) || "null".equals(str);
    }

    public static String nvl(String param) {
        // Unlike isEmpty, TextUtils.isEmpty does not trim, so "  " is returned unchanged.
        if (TextUtils.isEmpty(param)) {
            return "";
        }

        return param;
    }

    public static String nvlWithEncode(String param) {
        if (TextUtils.isEmpty(param)) {
            return "";
        }

        try {
            // Form-style encoding: "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String nvl(int param) {
        return String.valueOf(param);
    }

    /**
     * 解析非法或者为空的字符串统一显示
     */
    public static String parseString(String s) {
        // null and "" both show as "-".
        return TextUtils.isEmpty(s) ? "-" : s;
    }

    /**
     * json 转换
     */
    public static String getJsonFromMap(Map<String, String> dataMap) {
        if (dataMap == null) {
            // A null map gives an empty string, not "{}".
            return "";
        }
        JSONObject dataJson = new JSONObject(dataMap);
        return dataJson.toString();
    }

}
