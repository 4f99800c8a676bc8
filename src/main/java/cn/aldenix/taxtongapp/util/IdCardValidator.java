/*
 * Checks an 18-character resident ID number in three stages and returns the first failure message.
 * The stages are the shape of the text, the eight-digit birth date at positions 6 to 13, and a
 * weighted check character.
 */
package cn.aldenix.taxtongapp.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号校验（18 位，含出生日期和校验码）
 */
public class IdCardValidator {
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/**
	 * 返回错误提示，号码有效时返回空字符串
	 */
	public static String validate(String id) throws ParseException {
		if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
			return "身份证号码应为18位数字（最后一位可为X）";
		}
		String birth = id.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as month 13 or 30 February, and parse with a
		// ParsePosition returns null instead of throwing.
		format.setLenient(false);
		Date date = format.parse(birth, new ParsePosition(0));
		// Besides unparsable dates, dates after today and years before 1900 also fail.
		if (date == null || date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
			return "身份证出生日期无效";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// The first 17 digits, each times its WEIGHTS entry, are summed, and sum % 11 picks the
		// expected character from CHECK_CODES. A remainder of 2 needs 'X', and a lowercase 'x'
		// passes after toUpperCase.
		if (Character.toUpperCase(id.charAt(17)) != CHECK_CODES[sum % 11]) {
			return "身份证号码校验位错误";
		}
		return "";
	}
}
