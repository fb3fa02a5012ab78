package com.zalteza.android.activity;

import android.app.Activity;

/** 网络诊断等不用标题栏的界面的基类 */
public class BaseActivity extends Activity {
}
