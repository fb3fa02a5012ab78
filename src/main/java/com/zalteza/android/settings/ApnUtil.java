/*
 * Reads the preferred APN through the telephony provider and, in mode 1, switches it to the WAP
 * APN of the detected SIM operator, remembering the previous id. An instance keeps mode, resolver
 * and saved id between calls: apply does the switch, and a later setMode(0) writes the saved id
 * back. Provider errors are caught and logged.
 */
package com.zalteza.android.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalteza.android.base.Logger;

import java.util.Locale;

/**
 * 读取和切换首选接入点（切到运营商的WAP接入点，用完恢复）
 */
public class ApnUtil {

	private static final Uri PREFER_APN = Uri.parse("content://telephony/carriers/preferapn");
	private static final Uri CURRENT_APNS = Uri.parse("content://telephony/carriers/current");

	private int mode = 0;
	/**
	 * Set only once apply passes its checks; until then setMode(0) restores nothing.
	 */
	private ContentResolver resolver;
	private String savedId;

	/**
	 * 当前首选接入点，读不到（无权限、无接入点）时返回null
	 */
	public static ApnInfo getApnInfo(Context context) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(PREFER_APN,
					new String[] { "_id", "apn" }, null, null, null);
			if (c != null && c.moveToFirst()) {
				return new ApnInfo(c.getString(0), c.getString(1));
			}
		} catch (Exception e) {
			Logger.error("ApnUtil", "getApnInfo: " + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	// 接入点是否为该卡运营商的WAP接入点
	public static boolean matches(ApnInfo apn, SimCardType simCard) {
		// For example "CMWAP" lowercases to "cmwap" and matches CM; a null APN name never matches.
		return apn.getApn() != null
				&& apn.getApn().toLowerCase(Locale.US).equals(simCard.getWapApn());
	}

	// 把首选接入点恢复为id
	public static void restore(ContentResolver resolver, String id) {
		if (id == null) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("apn_id", id);
			resolver.update(PREFER_APN, values, null, null);
		} catch (Exception e) {
			Logger.error("ApnUtil", "restore: " + e);
		}
	}

	/**
	 * 1：下次apply时切到WAP接入点；0：恢复切换前的接入点
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if (mode == 0 && resolver != null) {
			restore(resolver, savedId);
			savedId = null;
		}
	}

	// 模式1时把首选接入点切到本卡运营商的WAP接入点
	public void apply(Context context) {
		SimCardType simCard = SimCardUtil.detectSimCard(context);
		if (mode != 1 || simCard == null) {
			return;
		}
		resolver = context.getContentResolver();
		ApnInfo current = getApnInfo(context);
		Cursor c = null;
		try {
			// Only the first row named exactly as the WAP APN is used; with none, nothing switches
			// and savedId keeps its old value.
			c = resolver.query(CURRENT_APNS, new String[] { "_id" }, "apn=?",
					new String[] { simCard.getWapApn() }, null);
			if (c != null && c.moveToFirst()) {
				// Saved right before the update, so restore goes back to the access point that was
				// preferred before this switch.
				savedId = current == null ? null : current.getId();
				ContentValues values = new ContentValues();
				values.put("apn_id", c.getString(0));
				resolver.update(PREFER_APN, values, null, null);
			}
		} catch (Exception e) {
			Logger.error("ApnUtil", "apply: " + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
