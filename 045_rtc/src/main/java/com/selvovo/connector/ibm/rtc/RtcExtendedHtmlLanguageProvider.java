/*
 * Registers the current and legacy extended HTML languages with wikitext's provider mechanism, so
 * both names map to the same richer dialect; callers receive a read-only set.
 */
package com.selvovo.connector.ibm.rtc;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguageProvider;

public class RtcExtendedHtmlLanguageProvider extends MarkupLanguageProvider {

	@Override
	protected Set<MarkupLanguage> loadMarkupLanguages() {
		final Set<MarkupLanguage> languages = new HashSet<MarkupLanguage>();
		languages.add(new RtcCurrentExtendedHtmlLanguage());
		languages.add(new RtcLegacyExtendedHtmlLanguage());
		return Collections.unmodifiableSet(languages);
	}

}
