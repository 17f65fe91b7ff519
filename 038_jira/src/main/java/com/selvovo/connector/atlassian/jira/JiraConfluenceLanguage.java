package com.selvovo.connector.atlassian.jira;

import com.google.common.base.Preconditions;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.wikitext.confluence.ConfluenceLanguage;
import org.eclipse.mylyn.wikitext.parser.MarkupParser;

/**
 * Extension of {@link ConfluenceLanguage} that replaces Unicode line separators with {@code <br/>} before invoking
 * the Confluence markup parser.
 */
public class JiraConfluenceLanguage extends ConfluenceLanguage {
	/**
	 * A null markupContent throws NullPointerException before parsing, despite the Nullable
	 * annotation.
	 */
	@Override
	public void processContent(@Nullable MarkupParser parser, @Nullable String markupContent, boolean asDocument) {
		Preconditions.checkNotNull(markupContent);
		super.processContent(parser, replaceLineSeperators(markupContent), asDocument);
	}

	private String replaceLineSeperators(String markupContent) {
		// Every U+2028 becomes a break tag; other line endings are left to the parser.
		return markupContent.replaceAll("\u2028", "<br/>");
	}
}
