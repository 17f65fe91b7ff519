/*
 * Supplies a single markup language: a JiraConfluenceLanguage renamed to MARKUP_NAME with
 * relative-link parsing turned off.
 */
package com.selvovo.connector.atlassian.jira;

import java.util.Collections;
import java.util.Set;

import org.eclipse.mylyn.wikitext.confluence.ConfluenceLanguage;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguageProvider;

/**
 * The JIRA markup language (based on Confluence)
 */
public class JiraMarkupLanguageProvider extends MarkupLanguageProvider {
	public static final String MARKUP_NAME = "JIRAConfluence";

	public static final String BASE_MARKUP_NAME = "Confluence";

	@Override
	protected Set<MarkupLanguage> loadMarkupLanguages() {
		final ConfluenceLanguage jiraLanguage = new JiraConfluenceLanguage();
		jiraLanguage.setName(MARKUP_NAME);
		// With this off, the parser does not turn text shaped like a relative path into a link.
		jiraLanguage.setParseRelativeLinks(false);
		return Collections.singleton((MarkupLanguage) jiraLanguage);
	}

}
