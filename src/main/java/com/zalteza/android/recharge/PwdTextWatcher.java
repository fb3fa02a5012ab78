/*
 * TextWatcher that regroups the password field after every edit. group strips spaces, puts them
 * back at fixed positions and writes the text back only when it differs. The formatting flag stops
 * the re-entrant afterTextChanged that the write triggers. group also rewrites the digit count in
 * a label. SerialTextWatcher reuses group for the card-number field.
 */
package com.zalteza.android.recharge;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * 密码输入：按pwdGroupIndexes在数字间加空格分组，并更新密码位数。
 */
class PwdTextWatcher implements TextWatcher {
	final KcRechargeAll activity;
	// 正在替换文本时不再处理(替换会再次触发afterTextChanged)
	private boolean formatting = false;

	PwdTextWatcher(KcRechargeAll activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		group(s, activity.pwdGroupIndexes, activity.pwdNumView);
	}

	/**
	 * 在indexes所列的位置放空格，例如{4, 9, 14}得到"1234 5678 9012 3"；
	 * 计数框"(只支持全国卡 0/17)"中"/"前的数字换成已输入的位数。
	 */
	final void group(Editable s, int[] indexes, TextView countView) {
		// Set while replace below runs, so the nested afterTextChanged call returns here instead
		// of regrouping again.
		if (formatting) {
			return;
		}
		String digits = s.toString().replace(" ", "");
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			for (int index : indexes) {
				// Indexes are positions in the output, spaces included. With {4, 9, 14}, "12345"
				// becomes "1234 5" because the length is 4 before the fifth digit. A space is only
				// ever added before a digit, never at the end.
				if (grouped.length() == index) {
					grouped.append(' ');
				}
			}
			grouped.append(digits.charAt(i));
		}
		// When the text is already grouped, nothing is replaced, so edits that need no new space
		// cause no extra change event.
		if (!grouped.toString().equals(s.toString())) {
			// 数字输入框的过滤器会滤掉空格，替换时暂时去掉过滤器
			InputFilter[] filters = s.getFilters();
			formatting = true;
			// The field's own filters would drop the inserted spaces, so they are cleared for the
			// replace and restored right after.
			s.setFilters(new InputFilter[0]);
			s.replace(0, s.length(), grouped);
			s.setFilters(filters);
			formatting = false;
		}

		if (countView != null) {
			String text = countView.getText().toString();
			// The digits just before the last '/' are replaced by the current count. For example,
			// "3/17" with 5 digits entered becomes "5/17". If no digits come before the slash, the
			// count is inserted in front of it. A slash at index 0 leaves the label unchanged.
			int slash = text.lastIndexOf('/');
			if (slash > 0) {
				int begin = slash;
				while (begin > 0 && Character.isDigit(text.charAt(begin - 1))) {
					begin--;
				}
				countView.setText(text.substring(0, begin) + digits.length()
						+ text.substring(slash));
			}
		}
	}
}
