package com.solletro.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Works out the device's country as an upper-case code: from the SIM, then the network, then the
 * device's locale.
 */
public class GeographyHelper {

	private static final GeographyHelper instance = new GeographyHelper();

	private GeographyHelper() {
	}

	public static GeographyHelper getInstance() {
		return instance;
	}

	public String getCountry() {
		Context context = Cocos2dxActivity.getContext();
		String country = null;
		if (context != null) {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null) {
				country = manager.getSimCountryIso();
				if (country == null || country.length() != 2) {
					country = manager.getNetworkCountryIso();
				}
			}
		}
		if (country == null || country.length() != 2) {
			country = Locale.getDefault().getCountry();
		}
		return country.toUpperCase(Locale.US);
	}
}
