package com.zalteza.android.base;

// SDK 6及以下
public class LegacyFactory extends VersionedFactory {
}
