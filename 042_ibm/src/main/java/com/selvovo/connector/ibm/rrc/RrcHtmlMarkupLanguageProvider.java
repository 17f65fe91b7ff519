package com.selvovo.connector.ibm.rrc;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguageProvider;

/**
 * Supports multiple HTML markup languages such that either the current markup language or the legacy one (IBM RRC
 * HTML) can be used when producing field values retrieved from the repository.
 */
public class RrcHtmlMarkupLanguageProvider extends MarkupLanguageProvider {

    @Override
    protected Set<MarkupLanguage> loadMarkupLanguages() {
        // Both languages are offered so field values can be produced under either name. They share
        // the same HTML configuration.
        Set<MarkupLanguage> languages = new HashSet<MarkupLanguage>();
        languages.add(new RrcCurrentHtmlMarkupLanguage());
        languages.add(new RrcLegacyHtmlMarkupLanguage());
        // Callers get a read-only set.
        return Collections.unmodifiableSet(languages);
    }

}
