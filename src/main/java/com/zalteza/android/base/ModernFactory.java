package com.zalteza.android.base;

// SDK 7及以上
public class ModernFactory extends VersionedFactory {
}
