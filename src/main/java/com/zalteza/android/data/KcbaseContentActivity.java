package com.zalteza.android.data;

import android.app.Activity;

/** 通话记录管理(KcCallLogManagement)的基类 */
public class KcbaseContentActivity extends Activity {
}
