/*
 * Supplies the Jetty web application for the OSLC adapter to the server's web container. It reads
 * the adapter configuration and returns an error status if that fails or a warning if the adapter
 * is disabled. Otherwise it pushes the query sync interval to OslcAdapterUtil and builds a context
 * from the plug-in bundle's "web" folder. The context gets a per-bundle session store and the
 * configuration as a context attribute.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web;

import com.selvovo.internal.server.oslc.adapter.core.service.OslcAdapterUtil;
import com.selvovo.server.core.ServerCore;
import com.selvovo.server.core.ServerStatus;
import com.selvovo.server.core.ServerStatusCode;
import com.selvovo.server.core.web.container.WebAppContextProvider;
import com.selvovo.server.core.web.container.WebAppContextResult;
import com.selvovo.server.core.web.container.WebContainerConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.mortbay.jetty.servlet.HashSessionManager;
import org.mortbay.jetty.webapp.WebAppContext;
import org.osgi.framework.Bundle;

/**
 * Provides the web application context of the OSLC adapter.
 */
public class OslcAdapterWebAppContextProvider extends WebAppContextProvider {

	private static final Logger logger = Logger.getLogger(OslcAdapterWebAppContextProvider.class);

	@Override
	public String getName() {
		return "OSLC Adapter";
	}

	public WebAppContextResult getWebAppContext(WebContainerConfiguration containerConfig) {

		OslcAdapterConfiguration configuration = readConfiguration(containerConfig);
		// A null configuration means reading failed, and readConfiguration has already logged the
		// cause.
		if (configuration != null) {

			// The adapter is disabled until it is enabled in the configuration file.
			if (!configuration.isEnabled()) {
				// A disabled adapter yields no context, only a warning status.
				return new WebAppContextResult(null, new Status(Status.WARNING,
						"com.selvovo.server.oslc.adapter.core.service.web",
						"OSLC adapter is disabled. To enable set property: oslcAdapter.enabled=true"));
			}

			// Applied before the context is built, so the interval takes effect even if later
			// steps fail.
			OslcAdapterUtil.setAndUpdateAllQuerySyncIntervals(configuration.getQuerySyncInterval());

			WebAppContext webContext = new WebAppContext();
			webContext.setDescriptor(calcWebRoot() + "/WEB-INF/web.xml");
			// calcWebRoot names the bundle's "web" folder, so "web/../web" points back to that
			// same folder.
			webContext.setResourceBase(calcWebRoot() + "/../web");
			webContext.setContextPath("/");

			HashSessionManager sessionManager = new HashSessionManager();
			// Sessions are stored in a directory the server keeps per bundle id.
			sessionManager.setStoreDirectory(ServerCore.getInstance().getWebAppSessionPersistenceDir(
					OslcAdapterWebPlugin.BUNDLE_ID));
			webContext.getSessionHandler().setSessionManager(sessionManager);

			// Code in the web application must look this up under this exact key spelling.
			webContext.setAttribute("olscAdapterConfiguration", configuration);

			// The empty URLClassLoader has no classes of its own. Together with parent-first
			// priority, web application classes load through this plug-in's class loader.
			webContext.setParentLoaderPriority(true);
			webContext.setClassLoader(new URLClassLoader(new URL[0], OslcAdapterWebPlugin.class
					.getClassLoader()));

			return new WebAppContextResult(webContext, Status.OK_STATUS);
		} else {
			return new WebAppContextResult(null, new Status(Status.ERROR,
					"com.selvovo.server.oslc.adapter.core.service.web", "OSLC Adapter configuration could not be read."));
		}
	}

	/**
	 * Turns read failures into a logged error and a null return instead of an exception.
	 */
	private OslcAdapterConfiguration readConfiguration(WebContainerConfiguration containerConfig) {
		OslcAdapterConfiguration configuration = null;
		try {
			configuration = new OslcAdapterConfigurationReader().read(OslcAdapterWebPlugin.getInstance()
					.getOslcConfigFile(), containerConfig);
		} catch (IOException e) {
			OslcAdapterWebPlugin
					.getInstance()
					.getLog()
					.log(new Status(Status.ERROR, "com.selvovo.server.oslc.adapter.core.service.web",
							"Cannot read OSLC Adapter configuration file.", e));
		} catch (CoreException e) {
			OslcAdapterWebPlugin
					.getInstance()
					.getLog()
					.log(new Status(Status.ERROR, "com.selvovo.server.oslc.adapter.core.service.web",
							"Cannot read OSLC Adapter configuration file.", e));
		}
		return configuration;
	}

	/**
	 * FileLocator.toFileURL turns the bundle entry into a file-system URL. On failure, the error
	 * is logged and null is returned.
	 */
	private File calcWebRoot() {
		Bundle bundle = OslcAdapterWebPlugin.getInstance().getBundle();
		URL webLocation = bundle.getEntry("web");
		URL fileURL;
		try {
			fileURL = FileLocator.toFileURL(webLocation);
		} catch (IOException e) {
			logger.error(new ServerStatus(
					ServerStatusCode.ERR_INTERNAL,
					e,
					NLS.bind(
							Messages.OslcAdapterWebAppContextProvider_Failure_Accessing_Web_Container_Root_Folder,
							webLocation)));
			return null;
		}
		return new File(fileURL.getFile());
	}

	@Override
	public WebAppContextProvider clone() {
		// Returns a new instance. No state needs copying because the class has no instance fields.
		return new OslcAdapterWebAppContextProvider();
	}

}
