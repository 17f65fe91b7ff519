/*
 * Applies one shared wiki-markup configuration (repository settings plus Java stack trace and
 * Bugzilla generated-comment blocks) to a given markup language, and tolerates languages that
 * reject configuration.
 */
package com.selvovo.commons.tasks.core.util;

import org.eclipse.mylyn.wikitext.core.parser.markup.ConfigurationBuilder;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguageConfiguration;
import org.eclipse.mylyn.wikitext.core.parser.markup.block.BugzillaGeneratedCommentBlock;
import org.eclipse.mylyn.wikitext.core.parser.markup.block.JavaStackTraceBlock;

public final class MarkupUtil {
	public static void configure(MarkupLanguage markupLanguage) {
		MarkupLanguageConfiguration configuration = ConfigurationBuilder
				.create()
				.repositorySettings()
				.block(new JavaStackTraceBlock())
				.block(new BugzillaGeneratedCommentBlock())
				.configuration();
		// A language that throws UnsupportedOperationException here is left as it was, so the
		// caller still gets a usable parser.
		try {
			markupLanguage.configure(configuration);
		} catch (UnsupportedOperationException e) {
			// Ignore
		}
	}

	private MarkupUtil() {

	}
}
