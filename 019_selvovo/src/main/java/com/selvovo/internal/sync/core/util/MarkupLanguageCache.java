package com.selvovo.internal.sync.core.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.mylyn.wikitext.core.osgi.OsgiServiceLocator;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;

import com.selvovo.commons.tasks.core.util.MarkupUtil;

/**
 * The WikiText markup languages by name, looked up once and configured as the synchronizer uses them. Each call hands
 * out a clone, since a parse keeps state in its language.
 */
public class MarkupLanguageCache {

	private final Map<String, MarkupLanguage> languages = new ConcurrentHashMap<String, MarkupLanguage>();

	/**
	 * @throws IllegalArgumentException
	 *             if no such language is installed
	 */
	public MarkupLanguage getMarkupLanguage(String name) {
		MarkupLanguage markupLanguage = languages.get(name);
		if (markupLanguage == null) {
			markupLanguage = OsgiServiceLocator.getApplicableInstance().getMarkupLanguage(name);
			MarkupUtil.configure(markupLanguage);
			languages.put(name, markupLanguage);
		}
		return markupLanguage.clone();
	}
}
