package com.solletro.common;

import java.util.Locale;

/**
 * Works out the device's country as an upper-case code: as PPActivity.getUserCountry finds it
 * (the SIM, then the network), else from the device's locale.
 */
public class GeographyHelper {

	private static final GeographyHelper instance = new GeographyHelper();

	private GeographyHelper() {
	}

	public static GeographyHelper getInstance() {
		return instance;
	}

	@SuppressWarnings("deprecation")
	public String getCountry() {
		String country = PPActivity.getUserCountry();
		if (country == null) {
			country = Locale.getDefault().getCountry();
		}
		return country.toUpperCase(Locale.US);
	}
}
