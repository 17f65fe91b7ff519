/*
 * Loads person-name providers from the "extras" extension point and hands out the one registered
 * for a given connector kind. The first lookup triggers a single read of all extensions. Each
 * provider the base reader creates is stored in a static map under the element's connectorkind
 * attribute, and the map is shared by all callers. Lookups for kinds with no registered provider
 * get a do-nothing provider instead of null.
 */
package com.selvovo.internal.commons.ui;

import com.selvovo.commons.core.IPersonNameProvider;
import com.selvovo.internal.commons.core.NullPersonNameProposalProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.ExtensionPointReader;

/**
 * Reads extensions.
 */
public class PersonNameProviderExtensionPointReader {

    private static final String EXTENSION_POINT_EXTRAS = "extras";

    private static final String ELEMENT_NAMEPROVIDER = "personnameprovider";

    private static final String ATTR_CONNECTORKIND = "connectorkind";

    /**
     * Keyed by the connectorkind attribute. A later extension with the same kind replaces an
     * earlier one, and an element without the attribute is stored under a null key.
     */
    private static Map<String,IPersonNameProvider> providerMap = new HashMap<String,IPersonNameProvider>();

    /**
     * Becomes true only after the reader has finished, so lookups before that point trigger the
     * read.
     */
    private static boolean read = false;

    
    private static Map<String,IPersonNameProvider> getPersonProposalProvider() {
        if (!read) {
            readLoginTypeExtensions();
        }
        return providerMap;
    }
    
    /**
     * Never returns null. An unknown kind, or a kind whose stored provider is null, gets a fresh
     * NullPersonNameProposalProvider on every call.
     */
    public static IPersonNameProvider getPersonNameProvider(String connectorKind) {
        IPersonNameProvider nameProvider= getPersonProposalProvider().get(connectorKind);
        if (nameProvider == null) {
            return new NullPersonNameProposalProvider();
        } else {
            return nameProvider;
        }
    }

    private static void readLoginTypeExtensions() {
        ExtensionPointReader<IPersonNameProvider> reader = new ExtensionPointReader<IPersonNameProvider>(
                TasktopCommonsPlugin.ID_PLUGIN, EXTENSION_POINT_EXTRAS, ELEMENT_NAMEPROVIDER,
                IPersonNameProvider.class) {

            @Override
            protected IPersonNameProvider readElement(IConfigurationElement element, MultiStatus result) {
                // The base reader creates the instance, and this override adds the side effect of
                // recording it in the map.
                IPersonNameProvider personNameProvider = super.readElement(element, result);
                String connectorKind = element.getAttribute(ATTR_CONNECTORKIND);
                try {
                    providerMap .put(connectorKind, personNameProvider );
                } catch (IllegalArgumentException e) {
                    result.add(new Status(IStatus.WARNING, TasktopCommonsPlugin.ID_PLUGIN,
                            "Could not load person name provider extension", e));
                }
                return personNameProvider;
            };
        };
        reader.read();
        // Set after read() returns, so an exception thrown from read() leaves the flag false and
        // the next lookup tries again.
        read = true;
    }
}
