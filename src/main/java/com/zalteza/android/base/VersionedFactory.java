/*
 * create returns a ModernFactory when AndroidVersion.sdkVersion exceeds 6, otherwise a
 * LegacyFactory.
 */
package com.zalteza.android.base;

import com.zalteza.android.AndroidVersion;

public abstract class VersionedFactory {
	public static VersionedFactory create() {
		return AndroidVersion.sdkVersion > 6 ? new ModernFactory() : new LegacyFactory();
	}
}
