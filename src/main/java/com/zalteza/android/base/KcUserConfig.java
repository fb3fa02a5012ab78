package com.zalteza.android.base;

/** Prefs的旧名字：方法和静态字段都是Prefs的。 */
public class KcUserConfig extends Prefs {
}
