package com.zendato.email.lite.blue;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * The host's part of a start, named in robolectric.properties: as Android does on a device, the manifest's
 * content providers are created on the main thread before the real InoMail's onCreate runs (Robolectric
 * would create them lazily, on whichever thread asks first).
 */
public class TestInoMail extends InoMail {

	@Override
	public void onCreate() {
		try {
			for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
				Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		super.onCreate();
	}
}
