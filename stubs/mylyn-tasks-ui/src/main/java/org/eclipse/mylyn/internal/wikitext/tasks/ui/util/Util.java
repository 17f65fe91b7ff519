/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.wikitext.tasks.ui.util.Util (WikiText tasks UI, not served): the
 * markup configuration for rendering a repository's task text: HTML and XML in the text are escaped, not passed
 * through.
 */
package org.eclipse.mylyn.internal.wikitext.tasks.ui.util;

import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguageConfiguration;

public class Util {

	public static MarkupLanguageConfiguration create(String connectorKind) {
		MarkupLanguageConfiguration configuration = new MarkupLanguageConfiguration();
		configuration.setEscapingHtmlAndXml(true);
		return configuration;
	}
}
