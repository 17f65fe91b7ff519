package com.selvovo.artifacts.registry;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.registry.ConnectorRegistryMarkupLanguageDiscoveryService;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.util.ServiceLocator;

/**
 * Provides access to all available {@link MarkupLanguage markup languages}. This service eliminates duplicate markup
 * languages which may be returned by some service locator implementations. If multiple different markup languages are
 * found for the same name, an {@link IllegalStateException} will be thrown.
 */
@NoExtend
public abstract class MarkupLanguageDiscoveryService {

    public static MarkupLanguageDiscoveryService create(final ConnectorRegistry connectorRegistry) {
        // Uses the default WikiText service locator.
        return create(connectorRegistry, ServiceLocator.getInstance());
    }

    public static MarkupLanguageDiscoveryService create(final ConnectorRegistry connectorRegistry,
            final ServiceLocator serviceLocator) {
        return new ConnectorRegistryMarkupLanguageDiscoveryService(connectorRegistry, serviceLocator);
    }

    /**
     * A dedicated lock guards the lazy set, so concurrent first callers run discovery only once
     * per instance.
     */
    private final Object markupLanguagesLock = new Object();
    private @Nullable
    Set<MarkupLanguage> markupLangauges;

    /**
     * Return a set containing one instance of each discovered markup language.
     * 
     * @return an unmodifiable set of instances of discovered markup languages
     */
    public Set<MarkupLanguage> getMarkupLanguages() {
        synchronized (markupLanguagesLock) {
            if (markupLangauges == null) {

                // If filterDuplicates throws, the field stays null, and the next call repeats
                // discovery and fails again.
                markupLangauges = ImmutableSet.copyOf(filterDuplicates(discoverMarkupLanguages()));
            }
            // The field was set just above, so this check only satisfies the null analysis.
            return Preconditions.checkNotNull(markupLangauges);
        }
    }

    /**
     * Discover all available {@link MarkupLanguage markup languages}, including duplicate instances for a single markup
     * language name.
     * 
     * @return a set of discovered markup languages, including any duplicate instances for a single markup language name
     */
    protected abstract Set<MarkupLanguage> discoverMarkupLanguages();

    private Collection<MarkupLanguage> filterDuplicates(final Set<MarkupLanguage> markupLanguages) {
        Map<String, MarkupLanguage> markupLanguageByName = new HashMap<String, MarkupLanguage>();
        Set<String> duplicateLanguageNames = new HashSet<String>();
        for (final MarkupLanguage markupLanguage : markupLanguages) {
            final String markupLanguageName = markupLanguage.getName();
            // Languages are keyed by getName(). For two instances of the same class named "X", the
            // first one seen is kept. Instances of two different classes both named "X" make X a
            // conflict.
            MarkupLanguage namedLanguage = markupLanguageByName.get(markupLanguageName);

            if (namedLanguage == null) {
                markupLanguageByName.put(markupLanguageName, markupLanguage);
            } else if (!namedLanguage.getClass().equals(markupLanguage.getClass())) {
                // different implementations of a language with the same name.
                // Precondition will fail at the end of filtering
                duplicateLanguageNames.add(markupLanguageName);
            }
        }
        // All conflicting names are gathered before failing, so the message lists every one, e.g.
        // "A, B", not just the first.
        Preconditions.checkState(duplicateLanguageNames.isEmpty(),
                "Multiple implementations of the following markup languages were found: %s",
                Joiner.on(", ").join(duplicateLanguageNames));

        // This is a view of the map; getMarkupLanguages copies it into an ImmutableSet.
        return markupLanguageByName.values();
    }
}
