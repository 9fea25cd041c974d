/*
 * Checks user input with regular expressions and character tests: card numbers, passwords, mobile
 * numbers and ID numbers. Each check returns a boolean. Only isMobileNO handles null and empty
 * input; the others throw NullPointerException on null.
 */
package com.cn.jaldevia.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtils {
	/**
	 *
	 * 验证银行卡
	 *
	 */
	public static boolean CardNoMatcher(String sg) {
		// The whole string must be 16 to 19 ASCII digits, so a number containing spaces fails.
		// CardNoMatcher18 uses the identical pattern.
		String param = "^[0-9]{16,19}$";

		Pattern pattern = Pattern.compile(param);

		Matcher matcher = pattern.matcher(sg);

		return matcher.matches();
	}

	/**
	 * 验证银行卡
	 */
	public static boolean CardNoMatcher18(String sg) {
		String param = "^[0-9]{16,19}$";

		Pattern pattern = Pattern.compile(param);

		Matcher matcher = pattern.matcher(sg);

		return matcher.matches();
	}
	
	/**
	 * 验证密码是否数字与字母组成
	 * 
	 * @param sg
	 *            字母和数字
	 * @return
	 */
	public static boolean Matcher(String sg) {
		boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字

		boolean isLetter = false;// 定义一个boolean值，用来表示是否包含字母
		// Character.isLetter also accepts non-ASCII letters, but the pattern below then rejects
		// them.
		for (int i = 0; i < sg.length(); i++) {
			if (Character.isDigit(sg.charAt(i))) {
				isDigit = true;

			} else {
				if (Character.isLetter(sg.charAt(i))) {
					isLetter = true;
				}
			}
		}

		// Needs at least one digit, at least one letter, and every character from the listed set.
		// Example: "abc123" passes, "abcdef" fails, and "abc 123" passes because space is in the
		// set.
		if (isDigit && isLetter && sg.matches("^[._! @#$%^&*?~()<>a-zA-Z0-9]+$")) {// 将isDigit和isLetter进行判断，满足条件返回一个true

			return true;
		} else {

			return false;
		}

	}

	
	 /**
     * 检测电话号码
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
        	return false;
        }
        // String.matches needs the whole input to match: exactly eleven digits, the first one
        // being 1.
        String telRegex = "[1]\\d{10}";//"[1]"代表第1位为数字1，"\\d{10}"代表后面是可以是0～9的数字，有10位。
        return mobiles.matches(telRegex);
    }
    /**
	 * 验证身份证号码
	 * "^\\d{15}$" 15位
	 * "\\d{17}[\\d|x]$" 18位
	 *
	 */
	public static boolean idCardNumber(String sg) {
		 // With matches() the alternation accepts either 15 digits or 17 digits followed by a
		 // digit, X or x. Example: seventeen digits plus "x" passes.
		 String regex = "^\\d{15}|^\\d{17}([0-9]|X|x)$";

	    return isCorrect(regex, sg);
	}
	
	  /**
     * 判断是否正确
     *
     * @param regex 规则
     * @param s     内容
     * @return true or false
     */
    public static boolean isCorrect(String regex, String s) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);
        // matches() tests the whole input, not a substring.
        return m.matches();
    }
}
