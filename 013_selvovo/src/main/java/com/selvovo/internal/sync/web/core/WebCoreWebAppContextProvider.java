/*
 * Supplies the web container with a Jetty web application mounted at /sync, built only when the
 * web preferences hold both a username and a password. The descriptor and resource base are
 * derived from the bundle's 'web' entry, resolved to a location on disk. Each result pairs a
 * context with a status: missing credentials give an error status and a null context.
 */
package com.selvovo.internal.sync.web.core;

import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.server.core.web.container.WebAppContextProvider;
import com.selvovo.server.core.web.container.WebAppContextResult;
import com.selvovo.server.core.web.container.WebContainerConfiguration;
import com.selvovo.server.core.web.container.WebPreferences;
import com.selvovo.sync.core.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.mortbay.jetty.servlet.AbstractSessionManager;
import org.mortbay.jetty.webapp.WebAppContext;
import org.osgi.framework.Bundle;

/**
 * Creates the web context.
 */
public class WebCoreWebAppContextProvider extends WebAppContextProvider {

    private static final Logger logger = Logger.getLogger(WebCoreWebAppContextProvider.class);

    @Override
    public String getName() {
        return "Tasktop Sync Web Monitor";
    }

    @Override
    public WebAppContextResult getWebAppContext(WebContainerConfiguration configuration) {
        WebPreferences prefs = SyncModuleContainer.getWebContainerManager().getWebPreferencesManager().load();
        // If either field is empty the build stops here, and the logged error status is returned
        // with no context.
        if (StringUtil.empty(prefs.getPassword()) || StringUtil.empty(prefs.getUsername())) {
            IStatus status = new Status(IStatus.ERROR, WebCorePlugin.PLUGIN_ID,
                    "Sync Web UI does not have a username and password defined.");
            logger.error(status);
            return new WebAppContextResult(null, status);
        }

        WebAppContext webContext = new WebAppContext();
        File webRoot = calcWebRoot();
        webContext.setDescriptor(webRoot + "/WEB-INF/web.xml");
        // Example: a web root of /b/web gives /b/web/../web, which resolves back to the same
        // directory.
        webContext.setResourceBase(webRoot + "/../web");
        webContext.setContextPath("/sync");
        // Classes are looked up in the parent loader first, which is the plugin's loader set two
        // lines below.
        webContext.setParentLoaderPriority(true);
        webContext.getInitParams().put(
                "org.mortbay.jetty.servlet.Default.dirAllowed", Boolean.FALSE.toString());
        // An empty URL list means classes come from this plugin's class loader.
        webContext.setClassLoader(new URLClassLoader(new URL[] {}, WebCorePlugin.class.getClassLoader()));
        AbstractSessionManager manager = (AbstractSessionManager) webContext.getSessionHandler().getSessionManager();
        // Session cookies get the Secure and HttpOnly flags, so browsers send them only over HTTPS
        // and keep them from scripts.
        manager.setSecureCookies(true);
        manager.setHttpOnly(true);
        return new WebAppContextResult(webContext, Status.OK_STATUS);

    }

    /**
     * Resolves the bundle's 'web' entry to a local file URL through FileLocator; on IOException it
     * logs a configuration status and returns null.
     */
    private File calcWebRoot() {
        Bundle bundle = WebCorePlugin.getBundle();
        URL webLocation = bundle.getEntry("web");
        URL fileURL;
        try {
            fileURL = FileLocator.toFileURL(webLocation);
        } catch (IOException e) {
            logger.error(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, e,
                    new String[] { Messages.WebUiPlugin_CannotGetWebRoot }));
            return null;
        }
        return new File(fileURL.getFile());
    }

    @Override
    public WebAppContextProvider clone() {
        // this provider is stateless; a new instance is an equivalent copy
        return new WebCoreWebAppContextProvider();
    }
}
