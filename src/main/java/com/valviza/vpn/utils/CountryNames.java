/*
 * Maps ISO country codes to display names, built from the locales the runtime provides, with each
 * name in the default locale's language.
 */
package com.valviza.vpn.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryNames {

    /**
     * Built once when the class loads. Several locales share a country code, but because each name
     * is in the default locale, later entries overwrite earlier ones with the same text.
     */
    private static Map<String, String> countryNames = buildCountryNames();

    public static String getCountryName(String code) {
        if (countryNames == null) {
            countryNames = buildCountryNames();
        }
        // Returns null for any code not in the map, including lowercase codes, because
        // Locale.getCountry gives uppercase keys.
        return countryNames.get(code);
    }

    private static Map<String, String> buildCountryNames() {
        Map<String, String> names = new HashMap<>();
        Locale[] locales = Locale.getAvailableLocales();
        for (Locale locale : locales) {
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                names.put(country, locale.getDisplayCountry());
            }
        }

        return names;
    }
}
