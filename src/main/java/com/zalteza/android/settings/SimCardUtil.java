/*
 * Maps the SIM's operator code to a carrier type by exact string comparison; ApnUtil.apply calls
 * it first.
 */
package com.zalteza.android.settings;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimCardUtil {

	/**
	 * 按SIM卡的运营商代码(MCC+MNC)判断运营商，无卡或不认识时返回null
	 */
	public static SimCardType detectSimCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		// A missing telephony service, no SIM operator, or an empty or unlisted code all give
		// null, and ApnUtil.apply then skips the switch.
		if (operator == null) {
			return null;
		}
		if (operator.equals("46000") || operator.equals("46002")
				|| operator.equals("46007")) {
			return SimCardType.CM;
		} else if (operator.equals("46001") || operator.equals("46006")) {
			return SimCardType.CU;
		} else if (operator.equals("46003") || operator.equals("46005")
				|| operator.equals("46011")) {
			return SimCardType.CT;
		}
		return null;
	}
}
