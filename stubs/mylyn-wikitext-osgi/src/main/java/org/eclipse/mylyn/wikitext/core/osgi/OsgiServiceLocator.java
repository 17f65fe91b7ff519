/*
 * Stand-in for WikiText's OSGi service locator, which no registry serves. In the platform it finds the markup
 * languages that bundles contribute to WikiText's extension point; elsewhere, and for the rest, it is the plain
 * WikiText ServiceLocator, which finds them through the service files on the class path.
 */
package org.eclipse.mylyn.wikitext.core.osgi;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.core.util.ServiceLocator;

public final class OsgiServiceLocator extends ServiceLocator {

	private static final String MARKUP_LANGUAGE_EXTENSION_POINT = "org.eclipse.mylyn.wikitext.core.markupLanguage";

	private OsgiServiceLocator(ClassLoader classLoader) {
		super(classLoader);
	}

	/**
	 * The locator for markup languages visible to the calling thread, falling back to this bundle's loader.
	 */
	public static ServiceLocator getApplicableInstance() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return new OsgiServiceLocator(loader != null ? loader : OsgiServiceLocator.class.getClassLoader());
	}

	@Override
	public MarkupLanguage getMarkupLanguage(String name) throws IllegalArgumentException {
		for (IConfigurationElement element : contributions()) {
			if (name.equals(element.getAttribute("name"))) {
				return create(element);
			}
		}
		return super.getMarkupLanguage(name);
	}

	@Override
	public Set<MarkupLanguage> getAllMarkupLanguages() {
		Set<MarkupLanguage> languages = new LinkedHashSet<>(super.getAllMarkupLanguages());
		for (IConfigurationElement element : contributions()) {
			if (languages.stream().noneMatch(language -> language.getName().equals(element.getAttribute("name")))) {
				languages.add(create(element));
			}
		}
		return languages;
	}

	private static IConfigurationElement[] contributions() {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		return registry == null ? new IConfigurationElement[0]
				: registry.getConfigurationElementsFor(MARKUP_LANGUAGE_EXTENSION_POINT);
	}

	private static MarkupLanguage create(IConfigurationElement element) {
		try {
			MarkupLanguage language = (MarkupLanguage) element.createExecutableExtension("class");
			language.setName(element.getAttribute("name"));
			return language;
		} catch (CoreException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
