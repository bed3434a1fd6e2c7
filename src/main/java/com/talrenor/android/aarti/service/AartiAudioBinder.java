package com.talrenor.android.aarti.service;

import android.os.Binder;

/**
 * Hands the bound client the service itself; both run in the app's process.
 */
public class AartiAudioBinder extends Binder {
	private final AartiAudioService service;

	AartiAudioBinder(AartiAudioService service) {
		this.service = service;
	}

	public AartiAudioService getService() {
		return service;
	}
}
