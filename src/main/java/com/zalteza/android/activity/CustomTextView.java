/*
 * TextView subclass that adds no behaviour; its two constructors let it be created in code or
 * inflated from a layout with attributes.
 */
package com.zalteza.android.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 消息中心显示消息内容的TextView(布局中使用) */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
