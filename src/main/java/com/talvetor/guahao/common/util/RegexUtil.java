package com.talvetor.guahao.common.util;

import com.talvetor.guahao.server.entity.Gender;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 输入格式校验，以及从身份证号中读出生日、年龄和性别
 */
public class RegexUtil {

	/** 手机号：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** 密码：6-16位数字、字母及符号（不含空格） */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");
	/** 身份证：15位数字，或17位数字加一位数字/X */
	private static final Pattern ID_CARD = Pattern
			.compile("^(\\d{15}|\\d{17}[\\dXx])$");
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
	private static final Pattern CONTAIN_CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	public static boolean isMobile(String str) {
		return MOBILE.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return EMAIL.matcher(str).matches();
	}

	public static boolean isPassword(String str) {
		return PASSWORD.matcher(str).matches();
	}

	public static boolean isIdCard(String str) {
		return ID_CARD.matcher(str).matches();
	}

	/**
	 * 全部为汉字
	 */
	public static boolean isChinese(String str) {
		return CHINESE.matcher(str).matches();
	}

	/**
	 * 至少含一个汉字
	 */
	public static boolean isContainChinese(String str) {
		return CONTAIN_CHINESE.matcher(str).find();
	}

	/**
	 * 身份证中的出生日期，格式yyyy-MM-dd；号码格式不对时返回null
	 */
	public static String getBirthByIdCard(String idCard) {
		if (!isIdCard(idCard)) {
			return null;
		}
		String birth;
		if (idCard.length() == 18) {
			birth = idCard.substring(6, 14);
		} else {
			// 15位号码的年份只有两位，均为19xx年
			birth = "19" + idCard.substring(6, 12);
		}
		return birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8);
	}

	/**
	 * 按身份证中的出生日期计算周岁；号码格式不对时返回-1
	 */
	public static int getAgeByIdCard(String idCard) {
		String birth = getBirthByIdCard(idCard);
		if (birth == null) {
			return -1;
		}
		int year = Integer.parseInt(birth.substring(0, 4));
		int month = Integer.parseInt(birth.substring(5, 7));
		int day = Integer.parseInt(birth.substring(8, 10));
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - year;
		int nowMonth = now.get(Calendar.MONTH) + 1;
		// 今年生日还没到时少算一岁
		if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
			age--;
		}
		return age;
	}

	/**
	 * 18位号码第17位、15位号码最后一位：奇数为男，偶数为女；号码格式不对时返回null
	 */
	public static Gender getGenderByIdCard(String idCard) {
		if (!isIdCard(idCard)) {
			return null;
		}
		char c = idCard.length() == 18 ? idCard.charAt(16) : idCard.charAt(14);
		return (c - '0') % 2 == 1 ? Gender.MALE : Gender.FEMALE;
	}
}
