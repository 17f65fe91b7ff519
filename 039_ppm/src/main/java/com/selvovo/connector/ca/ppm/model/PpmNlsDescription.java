/*
 * Holds one language-coded name bound from XML attributes and selects the entry that matches a
 * locale.
 */
package com.selvovo.connector.ca.ppm.model;

import java.util.Collection;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.jdt.annotation.Nullable;

public class PpmNlsDescription {

    @XmlAttribute(name = "languageCode")
    private String languageCode;

    @XmlAttribute(name = "name")
    private String name;

    public String getName() {
        return name;
    }

    /* Returns the first description whose language code matches the locale's language */
    @Nullable
    public static PpmNlsDescription getDescriptionForLocale(Locale locale,
            Collection<PpmNlsDescription> nlsDescriptions) {
        for (PpmNlsDescription nls : nlsDescriptions) {
            // Only the part before any underscore is compared. For example, language "en" matches
            // languageCode "en", while no match or an empty collection gives null.
            String languageCode = locale.getLanguage().split("_")[0];
            if (nls.languageCode.equals(languageCode)) {
                return nls;
            }
        }
        return null;
    }
}
