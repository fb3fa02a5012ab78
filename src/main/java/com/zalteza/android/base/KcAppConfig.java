package com.zalteza.android.base;

/** AppConfig的旧名字：静态字段都是AppConfig的。 */
public class KcAppConfig extends AppConfig {
}
