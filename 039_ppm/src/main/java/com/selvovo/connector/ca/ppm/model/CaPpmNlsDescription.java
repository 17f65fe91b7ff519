/*
 * JAXB model of one localized name, with its language code and name read from XML attributes.
 * getDescriptionForLocale returns the first entry whose code matches the locale's language, or
 * null when none does.
 */
package com.selvovo.connector.ca.ppm.model;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Contains information about how to refer to a field in specific language.
 */
public class CaPpmNlsDescription {
	@XmlAttribute(name = "languageCode")
	private @Nullable
	String languageCode;

	@XmlAttribute(name = "name")
	private @Nullable
	String name;

	public String getName() {
		return Preconditions.checkNotNull(name);
	}

	public static @Nullable
	CaPpmNlsDescription getDescriptionForLocale(Locale locale, Collection<CaPpmNlsDescription> descriptions) {
		// Without an underscore, split keeps the whole string, so "en" stays "en".
		String languageCode = locale.getLanguage().split("_")[0];
		for (CaPpmNlsDescription nls : descriptions) {
			if (languageCode.equals(nls.languageCode)) {
				return nls;
			}
		}
		return null;
	}
}
