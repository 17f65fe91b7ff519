/*
 * Lazily loads and caches the install handler and the security handler contributed to the
 * com.selvovo.client installHandler extension point. Each getter is synchronized on the class,
 * reads its own element type with Mylyn's ExtensionPointReader on first use and keeps the item for
 * later calls.
 */
package com.selvovo.client.ui.update;

import com.selvovo.client.core.IInstallHandler;
import com.selvovo.client.core.ISecurityHandler;

import org.eclipse.mylyn.commons.core.ExtensionPointReader;

public class InstallHandlerExtensionReader {

    private static final String INSTALLER_EXTENSION_POINT = "installHandler";

    /**
     * The install element has the same name as the extension point, while security handlers are a
     * different element under that same point.
     */
    private static final String INSTALL_HANDLER_ELEMENT = "installHandler";
    private static final String SECURITY_HANDLER_ELEMENT = "securityHandler";

    private static IInstallHandler installHandler;
    private static ISecurityHandler securityHandler;

    public synchronized static IInstallHandler getInstallHandler() {
        // A null result is not cached, so when no extension supplies the element, the registry is
        // read again on every call.
        if (installHandler == null) {
            installHandler = readInstallHandler();
        }
        return installHandler;
    }

    public synchronized static ISecurityHandler getSecurityHandler() {
        if (securityHandler == null) {
            securityHandler = readSecurityHandler();
        }
        return securityHandler;
    }

    private static IInstallHandler readInstallHandler() {
        ExtensionPointReader<IInstallHandler> reader = new ExtensionPointReader<IInstallHandler>(
                "com.selvovo.client", INSTALLER_EXTENSION_POINT, INSTALL_HANDLER_ELEMENT, IInstallHandler.class);
        // getItem only sees what read has loaded, so read must run first.
        reader.read();
        return reader.getItem();
    }

    private static ISecurityHandler readSecurityHandler() {
        ExtensionPointReader<ISecurityHandler> reader = new ExtensionPointReader<ISecurityHandler>(
                "com.selvovo.client", INSTALLER_EXTENSION_POINT, SECURITY_HANDLER_ELEMENT, ISecurityHandler.class);
        reader.read();
        return reader.getItem();
    }
}
