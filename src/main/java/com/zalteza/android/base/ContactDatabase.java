/*
 * The constructor accepts a Context but keeps no state.
 */
package com.zalteza.android.base;

import android.content.Context;

/**
 * 系统通讯录的访问入口
 */
public class ContactDatabase {

	public ContactDatabase(Context context) {
	}
}
