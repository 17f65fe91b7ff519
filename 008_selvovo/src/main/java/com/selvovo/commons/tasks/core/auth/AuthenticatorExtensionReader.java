/*
 * Loads authenticator implementations from extensions at most once and keeps them in a shared
 * static set. getAuthenticators reads on its first call and passes each created element through
 * readAuthenticator, which assigns the element's id attribute and adds the authenticator to the
 * set. Later calls return the same set without reading again.
 */
package com.selvovo.commons.tasks.core.auth;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.ExtensionPointReader;
import org.eclipse.osgi.util.NLS;

/**
 * All access to com.selvovo.commons.tasks.core.authenticator extensions should go through this helper
 * class.
 * 
 */
public class AuthenticatorExtensionReader {

    private static final String ELEMENT_AUTHENTICATOR = "authenticator";

    private static final String ID_EXTENSION_AUTHENTICATOR = "authenticator";

    private static final String ATTRIBUTE_ID = "id";

    /**
     * Flipped to true by the first getAuthenticators call before reading starts, so later calls
     * skip reading even if the first read reported errors.
     */
    private static AtomicBoolean hasReadExtensions = new AtomicBoolean(false);

    private static Set<AbstractAuthenticator> authenticators;

    /**
     * Returns the set of registered AbstractAuthenticator implementations.
     */
    public static synchronized Set<AbstractAuthenticator> getAuthenticators() {

        if (!hasReadExtensions.getAndSet(true)) {
            if (authenticators == null) {
                authenticators = new HashSet<AbstractAuthenticator>();
            }
            ExtensionPointReader<AbstractAuthenticator> reader = new ExtensionPointReader<AbstractAuthenticator>(
                    "com.selvovo.commons.tasks.core", ELEMENT_AUTHENTICATOR, ID_EXTENSION_AUTHENTICATOR,
                    AbstractAuthenticator.class) {
                @Override
                protected AbstractAuthenticator readElement(IConfigurationElement element, MultiStatus result) {
                    // The superclass creates the instance from the element, and readAuthenticator
                    // then records it in the set only when the element carries an id.
                    AbstractAuthenticator authenticator = super.readElement(element, result);
                    readAuthenticator(authenticator, element, result);
                    return authenticator;
                }
            };
            reader.read();
        }
        return authenticators;
    }

    private static void readAuthenticator(AbstractAuthenticator authenticator, IConfigurationElement element,
            MultiStatus result) {
        String id = element.getAttribute(ATTRIBUTE_ID);
        // An element without an id is reported as an error in the result and left out of the set,
        // although it is still returned to the reader.
        if (id == null) {
            result.add(new Status(IStatus.ERROR, "com.selvovo.commons.tasks.core", NLS.bind(
                    "Unable to create authenticator {0}.  No {1} provided.", authenticator.getClass().toString(),
                    ATTRIBUTE_ID), new Exception()));
            return;
        }
        authenticator.setId(id);
        authenticators.add(authenticator);
    }

}
