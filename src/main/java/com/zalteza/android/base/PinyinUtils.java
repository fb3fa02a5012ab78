/*
 * Converts Chinese text into search keys: full pinyin, pinyin initials, a single index letter and
 * phone-keypad digit strings. Each pinyin method first removes punctuation and whitespace with
 * stripPunctuation. It then looks up every character above code 128 with pinyin4j, taking the
 * first reading when there are several, and handles other characters as written. toKeypadCode
 * turns letter strings into digits one character at a time.
 */
package com.zalteza.android.base;

public class PinyinUtils {

	/**
	 * 让首字母大写
	 */
	public static char toUpperLetter(char s) {
		// Only ASCII a-z change; capitals, digits and Chinese characters come back as given.
		char result = 0;
		switch (s) {
			case 'a':
				result = 'A';
				break;
			case 'b':
				result = 'B';
				break;
			case 'c':
				result = 'C';
				break;
			case 'd':
				result = 'D';
				break;
			case 'e':
				result = 'E';
				break;
			case 'f':
				result = 'F';
				break;
			case 'g':
				result = 'G';
				break;
			case 'h':
				result = 'H';
				break;
			case 'i':
				result = 'I';
				break;
			case 'j':
				result = 'J';
				break;
			case 'k':
				result = 'K';
				break;
			case 'l':
				result = 'L';
				break;
			case 'm':
				result = 'M';
				break;
			case 'n':
				result = 'N';
				break;
			case 'o':
				result = 'O';
				break;
			case 'p':
				result = 'P';
				break;
			case 'q':
				result = 'Q';
				break;
			case 'r':
				result = 'R';
				break;
			case 's':
				result = 'S';
				break;
			case 't':
				result = 'T';
				break;
			case 'u':
				result = 'U';
				break;
			case 'v':
				result = 'V';
				break;
			case 'w':
				result = 'W';
				break;
			case 'x':
				result = 'X';
				break;
			case 'y':
				result = 'Y';
				break;
			case 'z':
				result = 'Z';
				break;
			default:
				result = s;
		}
		return result;
	}

	/**
	 * 输入拼音字符串，返回对应按键的数字表示
	 */
	public static String toKeypadCode(String letters) {
		// Each character is converted on its own, so "Zhang" gives "94264". Non-letters keep their
		// value, and a null input throws.
		char[] input_char = letters.toCharArray();
		StringBuffer output = new StringBuffer();
		for (char element : input_char) {
			output.append(toKeypadDigit(element));
		}
		return output.toString();
	}

	/**
	 * 输入26个字母，返回小键盘按键的数字表示
	 */
	public static char toKeypadDigit(char letter) {
		// Follows the phone keypad, where 7 (PQRS) and 9 (WXYZ) carry four letters and the other
		// keys three.
		char result = 0;
		switch (letter) {
			case 'a':
			case 'b':
			case 'c':
			case 'A':
			case 'B':
			case 'C':
				result = '2';
				break;
			case 'd':
			case 'e':
			case 'f':
			case 'D':
			case 'E':
			case 'F':
				result = '3';
				break;
			case 'h':
			case 'g':
			case 'i':
			case 'G':
			case 'H':
			case 'I':
				result = '4';
				break;
			case 'j':
			case 'k':
			case 'l':
			case 'J':
			case 'K':
			case 'L':
				result = '5';
				break;
			case 'm':
			case 'n':
			case 'o':
			case 'M':
			case 'N':
			case 'O':
				result = '6';
				break;

			case 'p':
			case 'q':
			case 'r':
			case 's':
			case 'P':
			case 'Q':
			case 'R':
			case 'S':
				result = '7';
				break;

			case 't':
			case 'u':
			case 'v':
			case 'T':
			case 'U':
			case 'V':
				result = '8';
				break;

			case 'w':
			case 'x':
			case 'y':
			case 'z':
			case 'W':
			case 'X':
			case 'Y':
			case 'Z':
				result = '9';
				break;
			default:
				result = letter;
				break;
		}
		return result;
	}

	/**
	 * 过滤掉中文标点符号、特殊符号的方法
	 */
	public static String stripPunctuation(String str) {
		// Removes full-width title marks, brackets and punctuation, the yen sign, the ASCII hyphen
		// and any whitespace; "张 三-（A）" becomes "张三A".
		return str.replaceAll("[《》！￥【】（）－；：“”。，、？\\-\\s]", "");
	}

	// 汉字转拼音，每个拼音首字母大写，其他字符不变
	public static String toPinyin(String input) {
		// 过滤掉标点符号
		String s = stripPunctuation(input);
		StringBuffer output = new StringBuffer();
		char[] input_char = s.toCharArray();
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < input_char.length; i++) {
			// Characters at or below 128 are copied directly. Higher ones, including Latin-1
			// accents, go to pinyin4j, which returns null for non-Chinese characters, so those are
			// kept as they are.
			if (input_char[i] > 128) {
				try {
					String p_arr[] = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(input_char[i], defaultFormat);
					if (p_arr == null) {
						output.append("" + input_char[i]);
					} else {
						// Only the first reading is used; "李Lei" becomes "LiLei".
						String pinyinStr = p_arr[0];
						pinyinStr = toUpperLetter(pinyinStr.charAt(0)) + pinyinStr.substring(1, pinyinStr.length());
						output.append(pinyinStr);
					}
				} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
					// When this exception occurs, the character is left out of the output.
					e.printStackTrace();
				}
			} else {
				output.append(input_char[i]);
			}
		}
		return output.toString();
	}

	// 获取汉字串的首字母
	public static String getInitial(String text) {
		// 过滤掉标点符号
		String input = stripPunctuation(text);
		String output = "";
		char[] input_char = input.toCharArray();
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		// 第一个字符是汉字时取其拼音首字母
		if (input_char[0] > 128) {
			try {
				String p_arr[] = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(input_char[0], defaultFormat);
				if (p_arr != null)
					output += p_arr[0].charAt(0);
			} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		}
		// 否则看第二个字符是否为汉字
		else if (input_char.length > 1 && input_char[1] > 128) {
			try {
				String p_arr[] = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(input_char[1], defaultFormat);
				if (p_arr != null)
					output += p_arr[0].charAt(0);
			} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		} else {
			output += "#";
		}
		return output;
	}

	// 获取汉字串拼音首字母，英文字符不变
	public static String getPinyinInitials(String input) {
		// 过滤掉标点符号
		String s = stripPunctuation(input);
		StringBuffer output = new StringBuffer();
		char[] input_char = s.toCharArray();
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < input_char.length; i++) {
			// Unlike toPinyin, this drops characters above 128 that have no pinyin; "王小明Tom"
			// becomes "WXMTom".
			if (input_char[i] > 128) {
				try {
					String p_arr[] = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(input_char[i], defaultFormat);
					if (p_arr != null)
						output.append(p_arr[0].charAt(0));
				} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				output.append(input_char[i]);
			}
		}
		return output.toString();
	}

	/**
	 * 判断首字符是否在Latin-1范围内：长度大于0，而且编码处在0到255范围内
	 */
	public static boolean isLatinStart(String str) {
		// A char is never negative, so the lower bound always holds. "é" (233) returns true, "张"
		// returns false, and null or empty text returns false.
		if (str != null && str.length() > 0 && (str.charAt(0) >= 0 && str.charAt(0) <= 255)) {
			return true;
		}
		return false;
	}
}
