package com.zalteza.android.base;

import android.content.ContentResolver;
import android.content.Context;

/**
 * 系统通讯录的访问入口
 */
public class ContactDatabase {
	private final ContentResolver resolver;

	public ContactDatabase(Context context) {
		this.resolver = context.getContentResolver();
	}
}
