/*
 * Static helpers for a payment UI. They convert and round money amounts held as strings, mask and
 * space card, ID, phone and name text for display, and produce random digits, letters and
 * hyphen-free UUIDs. They also reformat times, describe a time relative to now, check phone and ID
 * numbers with regular expressions, and load text or bitmaps from assets. The only fields are
 * constant second counts used by the relative-time buckets. Some helpers build on others: masked
 * card formatting masks and then groups, ID masking reuses the card mask, and the name and card
 * masks pad with fillChar.
 */
package com.cn.jaldevia.ui.other;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayUtils {
	/**
	 * Second counts for the getTimeRange buckets; a month is taken as 30 days, so half a year is
	 * 180 days and a year is 360 days.
	 */
	private static final int seconds_of_1minute = 60;
	private static final int seconds_of_30minutes = 30 * 60;
	private static final int seconds_of_1hour = 60 * 60;
	private static final int seconds_of_1day = 24 * 60 * 60;
	private static final int seconds_of_15days = seconds_of_1day * 15;
	private static final int seconds_of_30days = seconds_of_1day * 30;
	private static final int seconds_of_6months = seconds_of_30days * 6;
	private static final int seconds_of_1year = seconds_of_30days * 12;

	/**
	 * 将传过来的金额+1
	 * 
	 * @param amount
	 * @return
	 */
	public static String adderIncrease(String amount) {
		String value = amount;
		// A null amount throws here, and text BigDecimal cannot parse throws NumberFormatException
		// below.
		if (amount.length() == 0) {
			return "";
		}
		BigDecimal bd = new BigDecimal(value);
		BigDecimal b = new BigDecimal(1);
		bd = bd.add(b);
		DecimalFormat df = new DecimalFormat();
		// Six zero placeholders pad the integer part to at least six digits and keep no fraction,
		// so "123" becomes "000124" and 12.5 plus one is rounded half-even to "000014".
		String style = "000000";
		df.applyLocalizedPattern(style);// 将格式应用于格式化器
		return df.format(bd);
	}

	/**
	 * 生成去掉连字符的随机UUID
	 * 
	 * @return
	 */
	public static String getUUID() {
		// The canonical UUID text has hyphens at indexes 8, 13, 18 and 23; the five substrings
		// skip exactly those and keep the 32 hex characters.
		UUID uuid = UUID.randomUUID();
		String str = uuid.toString();
		StringBuffer sb = new StringBuffer();
		sb.append(str.substring(0, 8));
		sb.append(str.substring(9, 13));
		sb.append(str.substring(14, 18));
		sb.append(str.substring(19, 23));
		sb.append(str.substring(24));
		return sb.toString();
	}

	/**
	 * 格式化日期
	 * 
	 * @param dt
	 * @return
	 */
	public static String formatDate(String dt, String oldformat, String newformat) {
		// Starts as the input, so any parse failure is swallowed by the catch below and dt comes
		// back unchanged.
		String rtn = dt;
		try {
			SimpleDateFormat oldsdf = new SimpleDateFormat(oldformat);
			SimpleDateFormat newsdf = new SimpleDateFormat(newformat);
			Date olddt = oldsdf.parse(dt);
			rtn = newsdf.format(olddt);
		} catch (Exception e) {
		}
		return rtn;
	}

	/**
	 * Turns a compact 14-digit timestamp into the dashed, colon-separated form, or returns the
	 * text unchanged if it does not parse.
	 */
	public static String formatDate(String dt) {
		return formatDate(dt, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatDate(Date date, String newFormat) {
		SimpleDateFormat newsdf = new SimpleDateFormat(newFormat);
		return newsdf.format(date);
	}

	/**
	 * 格式化金额，固定保留两位小数，多余部分直接舍去
	 * 
	 * @param value
	 *            值
	 * @param pointcount
	 *            未使用
	 * @return
	 */
	public static String formatAmount(String value, int pointcount) {
		// Scale and mode are fixed at two places, ROUND_DOWN, so "1.239" gives "1.23" and "-1.239"
		// gives "-1.23"; unparseable text yields null.
		return PayUtils.round(value, 2, BigDecimal.ROUND_DOWN);
	}

	/**
	 * 按指定舍入模式保留小数位
	 * 
	 * @param val
	 * @param roundscale
	 * @param RoundingMode
	 * @return
	 */

	public static String round(String val, int roundscale, int RoundingMode) {
		try {
			// The throw is caught below, so a negative scale returns null just like unparseable
			// text; callers must check for null.
			if (roundscale < 0) {
				throw new IllegalArgumentException("The scale must be a positive integer or zero");
			}
			BigDecimal b = new BigDecimal(val);
			return b.setScale(roundscale, RoundingMode).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 产生N位随机数，并以字符串形式返回
	 * 
	 * @param length
	 *            随机数位数
	 * @return
	 */
	public static String getRandomNumber(int length) {
		// Each position is an independent digit 0–9, so leading zeros are kept; zero or negative
		// length gives "".
		String returnValue = "";
		Random rd = new Random();
		for (int i = 0; i < length; i++) {
			returnValue += String.valueOf(rd.nextInt(10));
		}
		return returnValue;
	}

	/**
	 * 随机生成n位数字字母字符串
	 * 
	 * @param length
	 * @return
	 */
	public static String getStringRandom(int length) {
		String returnValue = "";
		Random rd = new Random();
		for (int i = 0; i < length; i++) {
			int n = rd.nextInt(2);
			String result = "char";
			if ((n % 2) == 0) {
				result = "char";
			} else {
				result = "num";
			}

			if ("char".equalsIgnoreCase(result)) { // 字符串
				// 65 and 97 are the codes of 'A' and 'a'; adding 0–25 yields one upper- or
				// lower-case letter.
				int choice = rd.nextInt(2) % 2 == 0 ? 65 : 97; // 取得大写字母还是小写字母

				returnValue += (char) (choice + rd.nextInt(26));
			} else if ("num".equalsIgnoreCase(result)) { // 数字
				returnValue += String.valueOf(rd.nextInt(10));
			}
		}
		return returnValue;
	}

	/**
	 * Date to String
	 * 
	 * @param time
	 * @param format
	 * @return
	 */
	public static String showTime(Date time, String format) {
		if (time == null) {
			return "";
		}

		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
		return df.format(time).toString();
	}

	/**
	 * 获取脱敏信用卡/借记卡
	 *
	 * @param cardNo
	 * @return
	 */
	public static String maskCard(final String cardNo) {
		int len = cardNo.length();
		String rtn = cardNo;
		// Longer than 10 characters keeps the first six and last four, one '*' per hidden
		// character; 10 or fewer are returned as is.
		if (len > 10) {
			rtn = cardNo.substring(0, 6) + fillChar('*', len - 10) + cardNo.substring(len - 4, len);
		}
		return rtn;
	}

	/**
	 * 对卡号掩码
	 * 
	 * @param code
	 * @return
	 */

	public static String formatMaskCardNo(final String code) {
		StringBuffer sb = new StringBuffer();
		String maskcode = maskCard(code);
		sb.append(maskcode);
		// sb.length() is re-read because each insert grows the buffer; spaces land at 4, 9, 14, so
		// "622202******1234" becomes "6222 02** **** 1234".
		for (int k = 0; k < sb.length(); k++) {
			if ((k + 1) % 5 == 0) { // 将卡号编码4位增加一个空格
				sb.insert(k, ' ');
			}
		}
		return sb.toString();

	}

	/**
	 * 对卡号补空格
	 * 
	 * @param code
	 * @return
	 */
	public static String formatCardNo(final String code) {
		StringBuffer sb = new StringBuffer();
		sb.append(code);
		// Same grouping without masking: "6222021234" becomes "6222 0212 34".
		for (int k = 0; k < sb.length(); k++) {
			if ((k + 1) % 5 == 0) { // 将卡号编码4位增加一个空格
				sb.insert(k, ' ');
			}
		}
		return sb.toString();

	}

	/**
	 * 获取脱敏身份证号
	 *
	 * @param identNo
	 * @return
	 */
	public static CharSequence formatMaskIdentityNo(String identNo) {
		// An 18-character ID keeps six leading and four trailing characters with eight stars
		// between.
		return maskCard(identNo);

	}

	/**
	 * 格式化手机号
	 * 
	 * @param mobile
	 * @return
	 */
	public static String formatPhoneNumber(String mobile) {
		// Eleven digits become 3-4-4 groups; 4 to 7 characters get one space after the third; 3 or
		// fewer are unchanged.
		if (mobile.length() > 7) {
			return mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7);
		} else if (mobile.length() > 3) {
			return mobile.substring(0, 3) + " " + mobile.substring(3);
		} else {
			return mobile;
		}
	}

	/**
	 * 隐藏手机号
	 * 
	 * @param mobile
	 * @return
	 */

	public static String formatMaskPhoneNumber(String mobile) {
		// Characters 4 to 7 become " **** ", so "13812345678" shows "138 **** 5678"; with 3 to 6
		// characters nothing is hidden.
		if (mobile.length() >= 7) {
			return mobile.substring(0, 3) + " **** " + mobile.substring(7);
		} else if (mobile.length() >= 3) {
			return mobile.substring(0, 3) + " " + mobile.substring(3);
		} else {
			return mobile;
		}
	}

	/**
	 * 格式化姓名
	 * 
	 * @return
	 */
	public static CharSequence formatMaskName(String name) {
		// Two characters hide the first, three hide the middle, longer keep only first and last
		// ("abcde" gives "a***e").
		if (name.length() == 2) {
			return "*" + name.substring(1);
		} else if (name.length() == 3) {
			return name.substring(0, 1) + "*" + name.substring(2);
		} else if (name.length() > 3) {
			return name.substring(0, 1) + fillChar('*', name.length() - 2) + name.substring(name.length() - 1);
		} else {
			return name;
		}
	}

	/**
	 * 用char填充指定长度字符串
	 * 
	 * @param c
	 * @param length
	 * @return
	 */
	public static String fillChar(char c, int length) {
		String rtn = "";
		for (int i = 0; i < length; i++) {
			rtn += c;
		}
		return rtn;
	}

	/**
	 * 分转换元
	 * 
	 * @param fen
	 * @return
	 */
	public static String formatAmountFTY(final String fen) {
		BigDecimal rtn = new BigDecimal(fen);
		// Divides by 100 exactly, then formats to two decimals with the default amount pattern.
		// "12345" gives "123.45".
		rtn = rtn.divide(new BigDecimal("100"));
		return new DecimalFormat("#######0.00").format(rtn);
	}

	/**
	 * 将元转化为分
	 * 
	 * @param yuan
	 * @return
	 */
	public static String formatAmountYTF(final String yuan) {
		BigDecimal rtn = new BigDecimal(yuan);
		rtn = rtn.multiply(new BigDecimal("100"));
		// "12.345" times 100 is 1234.500, rounded half-up to "1235"; "-0.005" gives "-1".
		return rtn.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 将元转化为分
	 * 
	 * @param yuan
	 * @return
	 */
	public static String formatAmountYTF(final double yuan) {

		// Goes through Double.toString text, so exponent forms such as "1.0E7" still parse in
		// BigDecimal.
		return formatAmountYTF(yuan + "");
	}

	public static byte[] base64Encode(String decode) {
		// Decodes Base64 text into bytes with the DEFAULT flags.
		return Base64.decode(decode, Base64.DEFAULT);
	}

	/**
	 * 根据正则表达式，验证手机号码
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isMobileNO(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		} else {
			// Null or empty is false; otherwise exactly a 1 followed by ten digits.
			return str.matches("[1]\\d{10}");
		}
	}

	/**
	 * 身份证号验证
	 * 
	 * @param str
	 * @return
	 */
	public static boolean idCardNumber(String str) {
		// matches() needs the whole string, so this accepts 15 digits, or 17 digits then a digit
		// or X/x.
		return isCorrect("^\\d{15}|^\\d{17}([0-9]|X|x)$", str);
	}

	/**
	 * 验真方法
	 * 
	 * @param rule
	 * @param string
	 * @return
	 */
	public static boolean isCorrect(String rule, String string) {
		Pattern pattern = Pattern.compile(rule);
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}

	public static String getFromAssets(Activity a, String fileName) {
		String Result = "";
		try {
			// Reads available() bytes in one read and decodes them as UTF-8; any failure is
			// printed and "" returned.
			InputStream in = a.getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			Result = new String(buffer, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result;
	}

	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			// An open failure returns null; decodeStream also returns null for undecodable bytes.
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	public static String getTimeRange(String str) {
		String result = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting and reparsing cuts now to whole seconds, matching the parsed input's
		// precision.
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str1 = formatter.format(curDate);
		Date date = curDate;
		Date date1 = null;
		try {
			date = formatter.parse(str1);
			date1 = formatter.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A future time gives a negative difference and lands in the first bucket.
		int diff = (int) ((date.getTime() - date1.getTime()) / 1000);

		// Buckets run minute, 30 minutes, hour, day, 15 days, 30 days, 180 days, 360 days; counted
		// ones use integer division, e.g. 5400 seconds gives 5400 / 3600 = 1 hour.
		if (diff < seconds_of_1minute) {
			result = "刚刚";
			return result;
		} else if (diff < seconds_of_30minutes) {
			result = (diff / seconds_of_1minute) + "分钟前";
			return result;
		} else if (diff < seconds_of_1hour) { // less than 1 hour
			result = "半小时前";
			return result;
		} else if (diff < seconds_of_1day) { // less than 1 day
			result = (diff / seconds_of_1hour) + "小时前";
			return result;
		} else if (diff < seconds_of_15days) {
			result = (diff / seconds_of_1day) + "天前";
			return result;
		} else if (diff < seconds_of_30days) {
			result = "半个月前";
			return result;
		} else if (diff < seconds_of_6months) {
			result = (diff / seconds_of_30days) + "月前";
			return result;
		} else if (diff < seconds_of_1year) {
			result = "半年前";
			return result;
		} else if (diff >= seconds_of_1year) {
			result = (diff / seconds_of_1year) + "年前";
			return result;
		}
		return result;
	}

	public static String formatAmount(String input, String pattern) {
		// Parsing to float limits precision; non-numeric text throws NumberFormatException.
		float rtn = Float.parseFloat(input);
		return formatAmount(rtn, pattern);
	}

	/**
	 * 金额格式化
	 * 
	 * @param input
	 * @param pattern
	 * @return
	 */
	public static String formatAmount(float input, String pattern) {
		// Fallback pattern keeps two decimals: 3.14159 gives "3.14", 0.5 gives "0.50".
		if (pattern == null || pattern.equals("")) {
			pattern = "#######0.00";
		}
		DecimalFormat format = new DecimalFormat(pattern);
		return format.format(input);
	}

}
