/*
 * Holds one NativeAd with a Date stamp and a ready flag. The flag starts false, and the class
 * gives no setter for it.
 */
package org.obvivex.libnativemanager.cache;

import com.facebook.ads.NativeAd;

import java.util.Date;

public class CachedNativeAd {
	NativeAd nativeAd = null;
	Date date = null;
	boolean ready = false;

	public NativeAd getNativeAd() {
		return nativeAd;
	}

	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isReady() {
		return ready;
	}
}
