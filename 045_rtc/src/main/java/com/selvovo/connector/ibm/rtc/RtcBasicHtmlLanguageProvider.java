/*
 * Registers the current and legacy basic HTML languages with wikitext's provider mechanism, so
 * both names map to the same bold, italic and link dialect; callers get a read-only set.
 */
package com.selvovo.connector.ibm.rtc;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguageProvider;

public class RtcBasicHtmlLanguageProvider extends MarkupLanguageProvider {

	@Override
	protected Set<MarkupLanguage> loadMarkupLanguages() {
		final Set<MarkupLanguage> languages = new HashSet<MarkupLanguage>();
		languages.add(new RtcCurrentBasicHtmlLanguage());
		languages.add(new RtcLegacyBasicHtmlLanguage());
		return Collections.unmodifiableSet(languages);
	}

}
