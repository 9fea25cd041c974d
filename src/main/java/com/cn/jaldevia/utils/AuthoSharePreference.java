/*
 * Persists the signed-in user's account and profile values plus two integer flags in one private
 * SharedPreferences file. Each value has a put and get pair bound to one string key constant;
 * every put opens its own editor, writes that single key and commits it synchronously, returning
 * whether the write succeeded. Gets return an empty string, or 0 for the two flags, when nothing
 * is stored, so a missing value and a stored empty one look the same to callers. Nothing is cached
 * in the class; each call reopens the file through the given Context.
 */
package com.cn.jaldevia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 
 * @ClassName AuthoSharePreference
 * @Description 授权信息存储类
 */
public class AuthoSharePreference {
	/**
	 * Every accessor opens the same file under this name in MODE_PRIVATE; renaming it leaves
	 * earlier values behind in the old file.
	 */
	private static final String SHAREPREFERENCE_NAME = "SWAN";

	/**
	 * These key strings are what is saved on disk, so changing one makes values stored under the
	 * old key unreachable through these methods.
	 */
	private static final String account = "account"; // 账户名称 如手机号
	private static final String Address = "Address"; // 地址
	private static final String Lon = "Lon"; // 经度
	private static final String Lat = "Lat"; // 纬度
	private static final String Nickname = "Nickname";// 昵称
	private static final String ShareTag = "ShareTag";// ShareTag
	private static final String Grade = "Grade"; // 身份 标识
	private static final String GradeName = "GradeName"; // 身份 标识名
	private static final String Avatar = "Avatar"; // 头像
	private static final String LoginTime = "LoginTime"; // 登录时间
	private static final String VerifiCode = "VerifiCode"; // 默认密码
	private static final String UserId = "UserId"; // 用户标识
	private static final String Phone = "Phone"; // 手机号
	/**
	 * This key and the next are written with putInt, so they must be read with getInt; reading
	 * them as strings makes SharedPreferences throw ClassCastException.
	 */
	private static final String IsSysMsg = "IsSysMsg"; // 是否有系统消息标识 0：无 1：有
	private static final String IsPayPwd = "IsPayPwd"; // 是否有定义支付密码标识 1：有 0：无

	/**
	 * 账户名称
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static boolean putAccount(Context context, String value) {

		// A fresh editor writes only this key; commit() runs synchronously on the calling thread
		// and returns false if the write to storage fails.
		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(account, value);
		return editor.commit();
	}

	public static String getAccount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns an empty string when no account has been stored yet.
		return preferences.getString(account, "");
	}

	/**
	 * 地址
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static boolean putAddress(Context context, String value) {

		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(Address, value);
		return editor.commit();
	}

	public static String getAddress(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(Address, "");
	}

	/**
	 * 经度
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static boolean putLon(Context context, String value) {

		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		// Longitude is kept as text, so any numeric conversion, and handling of a value that fails
		// to parse, happens in the caller.
		editor.putString(Lon, value);
		return editor.commit();
	}

	public static String getLon(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(Lon, "");
	}

	public static boolean putLat(Context context, String value) {

		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		// Latitude is committed on its own, independently of putLon, so the two coordinates are
		// written in two separate commits.
		editor.putString(Lat, value);
		return editor.commit();
	}

	public static String getLat(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(Lat, "");
	}

	/**
	 * 昵称
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static boolean putNickname(Context context, String value) {

		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(Nickname, value);
		return editor.commit();
	}

	public static String getNickname(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// An empty string means no nickname was stored, or an empty one was.
		return preferences.getString(Nickname, "");
	}

	/**
	 * 手机端ShareTag
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static boolean putShareTag(Context context, String value) {

		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(ShareTag, value);
		return editor.commit();
	}

	public static String getShareTag(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(ShareTag, "");
	}

	/**
	 * 身份标识
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static boolean putGrade(Context context, String value) {

		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(Grade, value);
		return editor.commit();
	}

	public static String getGrade(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Grade is read back exactly as stored; no mapping to GradeName is made here.
		return preferences.getString(Grade, "");
	}

	/**
	 * 身份标识名
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static boolean putGradeName(Context context, String value) {

		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(GradeName, value);
		return editor.commit();
	}

	public static String getGradeName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(GradeName, "");
	}

	/**
	 * 头像
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static boolean putAvatar(Context context, String value) {

		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(Avatar, value);
		return editor.commit();
	}

	public static String getAvatar(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(Avatar, "");
	}

	/**
	 * 登录时间
	 */
	public static boolean putLoginTime(Context context, String value) {

		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		// The login time is stored as whatever text the caller passes; no format is imposed or
		// checked here.
		editor.putString(LoginTime, value);
		return editor.commit();
	}

	public static String getLoginTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(LoginTime, "");
	}

	/**
	 * 默认密码
	 */
	public static boolean putVerifiCode(Context context, String value) {

		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(VerifiCode, value);
		return editor.commit();
	}

	public static String getVerifiCode(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns an empty string when no code has been stored.
		return preferences.getString(VerifiCode, "");
	}

	/**
	 * 用户标识
	 */
	public static boolean putUserId(Context context, String value) {

		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(UserId, value);
		return editor.commit();
	}

	public static String getUserId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// An empty string is the only signal these methods give that no user id is stored.
		return preferences.getString(UserId, "");
	}

	/**
	 * 手机号
	 */
	public static boolean putPhone(Context context, String value) {

		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(Phone, value);
		return editor.commit();
	}

	public static String getPhone(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(Phone, "");
	}

	/**
	 * 是否有系统消息 0：无 1：有
	 */
	public static boolean putIsSysMsg(Context context, int value) {

		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		// Stores the integer as given; nothing here restricts it to 0 or 1.
		editor.putInt(IsSysMsg, value);
		return editor.commit();
	}

	public static int getIsSysMsg(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to 0 when the flag was never written, matching the "no system message" meaning.
		return preferences.getInt(IsSysMsg, 0);
	}

	/**
	 * 是否有 定义支付密码标识 1：有 0：无
	 */
	public static boolean putIsPayPwd(Context context, int value) {

		Editor editor = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(IsPayPwd, value);
		// Commits synchronously like the string setters; the result reports whether the flag
		// reached storage.
		return editor.commit();
	}

	public static int getIsPayPwd(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to 0, meaning no payment password, until putIsPayPwd stores a value.
		return preferences.getInt(IsPayPwd, 0);
	}
}
