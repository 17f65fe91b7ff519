/*
 * Builds the set of markup casters from every markup language the service locator reports, leaving
 * out names in the blacklist. Each kept language is cloned and configured with MarkupUtil, always
 * gets a markup-to-HTML caster, and, if it can create a document builder, also gets an
 * HTML-to-markup caster and a place among the targets. A second pass pairs each target with each
 * source of a different name into markup-to-markup casters. The locator defaults to the OSGi
 * applicable instance and can be replaced through the setter before create is called.
 */
package com.selvovo.internal.sync.core.caster.markup;

import com.selvovo.commons.tasks.core.util.MarkupUtil;
import com.selvovo.server.core.extension.Creates;
import com.selvovo.server.core.extension.ExtensionFactory;
import com.selvovo.sync.core.caster.Caster;

import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.mylyn.wikitext.core.osgi.OsgiServiceLocator;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.core.util.ServiceLocator;

/**
 * Factory for creating markup casters.
 * 
 */
@Creates(Caster.class)
public class MarkupCasterFactory implements ExtensionFactory<Caster> {

	private ServiceLocator serviceLocator=OsgiServiceLocator.getApplicableInstance();

	@SuppressWarnings("serial")
	private static final Set<String> blacklist = new HashSet<String>() {
		{
			// Matched exactly against getName, so case matters; a language named "HTML" gets no
			// caster of any kind.
			Collections.addAll(this, new String[] { "HTML" });
		}
	};

	@Override
	public Set<Caster> create() {
		Set<Caster> casters = new HashSet<Caster>();

		Set<MarkupLanguage> sourceLanguages = new HashSet<MarkupLanguage>();
		Set<MarkupLanguage> targetLanguages = new HashSet<MarkupLanguage>();

		for (MarkupLanguage markupLanguage : serviceLocator.getAllMarkupLanguages()) {
			if (blacklist.contains(markupLanguage.getName())) {
				continue;
			}

			// Cloning first means MarkupUtil.configure changes only this factory's copy, which all
			// casters built from this language then share.
			markupLanguage = markupLanguage.clone();
			MarkupUtil.configure(markupLanguage);
			sourceLanguages.add(markupLanguage);
			casters.add(new MarkupToHtmlCaster(markupLanguage));
			try {
				// Probe for markup output: a language that throws here stays a source only.
				markupLanguage.createDocumentBuilder(new StringWriter());
				targetLanguages.add(markupLanguage);
				casters.add(new HtmlToMarkupCaster(markupLanguage));
			} catch (UnsupportedOperationException e) {
				// that's OK, we just won't produce an HTML to markup caster because the language
				// wont be able to produce markup
			}
		}

		// Example: A and B can emit, C cannot; sources {A,B,C}, targets {A,B} give B-to-A, C-to-A,
		// A-to-B and C-to-B, four casters. Names, not object identity, keep a language from
		// pairing with itself.
		for (MarkupLanguage targetLanguage : targetLanguages) {
			for (MarkupLanguage sourceLanguage : sourceLanguages) {
				if (!targetLanguage.getName().equals(sourceLanguage.getName())) {
					casters.add(new MarkupToMarkupCaster(sourceLanguage, targetLanguage));
				}
			}
		}

		// Each kept language adds at least a markup-to-HTML caster, so this is empty only when no
		// language passes the blacklist.
		if (casters.isEmpty()) {
			Logger.getLogger(MarkupCasterFactory.class.getName()).log(Level.WARNING,
					Messages.MarkupCasterFactory_No_WikiText_Languages_Detected);
		}

		return casters;
	}

	public ServiceLocator getServiceLocator() {
		return serviceLocator;
	}

	/**
	 * Only affects later calls to create; casters already built keep their languages.
	 */
	public void setServiceLocator(ServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}
}
