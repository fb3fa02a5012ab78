package com.zalteza.android.base;

/** Logger的旧名字：方法都是Logger的。 */
public class LogUtil extends Logger {
}
