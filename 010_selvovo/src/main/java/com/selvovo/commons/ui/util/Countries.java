package com.selvovo.commons.ui.util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The names of the countries, for country pull-downs.
 */
public class Countries {

	/**
	 * The English names of the ISO 3166 countries, sorted.
	 */
	public static String[] getComboBoxItems() {
		List<String> names = new ArrayList<String>();
		for (String code : Locale.getISOCountries()) {
			names.add(new Locale("", code).getDisplayCountry(Locale.ENGLISH)); //$NON-NLS-1$
		}
		Collections.sort(names, Collator.getInstance(Locale.ENGLISH));
		return names.toArray(new String[names.size()]);
	}
}
