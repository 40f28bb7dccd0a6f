/*
 * Picks the app language from the pref_language preference and applies it to the resources. It
 * also translates labels through two parallel resource arrays when that language is uk.
 * translateLabel calls loadLocale every time, so it can set the default locale as a side effect.
 * The translation table is built once and cached in a static field.
 */
package com.minovex.fs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.minovex.video.utils.PrefsUtils;

import dkc.video.fsbox.R;

import java.util.HashMap;
import java.util.Locale;

public class LocaleUtils {

	/**
	 * Built lazily on first use and never rebuilt afterwards.
	 */
	private static HashMap<String, String> labelTranslations = null;

	public static String getLanguage(Context context) {
		Locale current = Locale.getDefault();
		// Ignores the context and reads the default locale.
		return current != null ? current.getLanguage() : null;
	}

	public static Locale loadLocale(Context context) {
		Locale locale = Locale.getDefault();
		String lang = PrefsUtils.getDefaultPreferences(context)
				.getString("pref_language", "");
		// A stored language becomes the process default. With none stored, uk is saved when the
		// system language is uk and ru otherwise, and the system locale is still returned for this
		// call.
		if (!lang.equals("")) {
			locale = new Locale(lang);
			Locale.setDefault(locale);
		} else {
			String current = locale.getLanguage().equals("uk") ? "uk" : "ru";
			SharedPreferences.Editor editor = PrefsUtils.getDefaultPreferences(context).edit();
			editor.putString("pref_language", current);
			editor.apply();
		}
		return locale;
	}

	private static void applyLocale(Context context, Configuration c, Locale l) {
		c.locale = l;
		// Updates the configuration of the given context's resources in place.
		context.getResources().updateConfiguration(c,
				context.getResources().getDisplayMetrics());
	}

	public static void applyStoredLocale(Context context) {
		Locale l = loadLocale(context);
		Configuration c = new Configuration(context.getResources()
				.getConfiguration());
		applyLocale(context, c, l);
	}

	private static HashMap<String, String> loadLabels(Context context) {
		if (labelTranslations == null) {
			String[] labelsRu = context.getResources().getStringArray(
					R.array.labels_ru);
			String[] labelsUk = context.getResources().getStringArray(
					R.array.labels_uk);
			if (labelsRu != null && labelsUk != null) {
				labelTranslations = new HashMap<String, String>();
				// Keys are the lower-cased entries of labels_ru; entries past the end of the
				// shorter labels_uk array are dropped.
				for (int i = 0; i < labelsRu.length; i++) {
					if (i < labelsUk.length)
						labelTranslations.put(labelsRu[i].toLowerCase(), labelsUk[i]);
				}
			}
		}
		return labelTranslations;
	}

	public static String translateLabel(String label, Context context) {
		String lang = loadLocale(context).getLanguage();
		// Only the uk language translates; null or blank labels, and any other language, return
		// the label unchanged.
		if (label != null && label.trim().length() > 0 && lang.equals("uk")) {
			HashMap<String, String> labels = loadLabels(context);
			if (labels != null) {
				String trans = null;
				boolean exactMatch = false;
				if (labels.containsKey(label)) {
					trans = labels.get(label);
					exactMatch = true;
				} else if (labels.containsKey(label.toLowerCase())) {
					trans = labels.get(label.toLowerCase());
				}
				if (trans != null) {
					// A key match on the label as given returns the translation lower-cased, while
					// a match found only after lower-casing returns it as stored.
					return exactMatch ? trans.toLowerCase() : trans;
				}
			}
		}
		return label;
	}
}
