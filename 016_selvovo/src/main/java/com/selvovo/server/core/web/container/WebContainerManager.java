package com.selvovo.server.core.web.container;

import com.google.common.base.Preconditions;
import com.selvovo.internal.server.core.web.container.JettyWebAppContainer;
import com.selvovo.internal.server.core.web.container.WebAppContainer;
import com.selvovo.internal.server.core.web.container.WebAppContextProviderRegistry;
import com.selvovo.internal.server.core.web.container.WebContainerConfigurationReader;
import com.selvovo.server.core.ServerStatus;
import com.selvovo.server.core.ServerStatusCode;
import com.selvovo.server.core.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * Main API for interacting with the web container.
 * 
 * 
 */
public class WebContainerManager {

	private static final Logger logger = Logger.getLogger(WebContainerManager.class);
	/**
	 * Null until a start and again after stop; isRunning treats null as not running.
	 */
	private WebAppContainer container;
	private WebContainerConfiguration configuration;
	/**
	 * Reused across starts; every path that fills it clears it first.
	 */
	private final List<WebAppContext> contexts = new LinkedList<WebAppContext>();
	private final WebPreferencesManager webPreferencesManager;

	@Inject
	public WebContainerManager(WebPreferencesManager webPreferenceManager) {
		this.webPreferencesManager = Preconditions.checkNotNull(webPreferenceManager);
	}

	/**
	 * Starts the webapp container with exactly the passed-in configuration.
	 * 
	 * @param configuration
	 * @throws CoreException
	 *             if the server cannot be started
	 */
	public void start(WebContainerConfiguration configuration) throws CoreException {
		// A running container is stopped first. A container that exists but is not running is
		// simply replaced.
		if (this.container != null && this.container.isRunning()) {
			stop();
		}
		// The manager keeps its own copy, so later field changes on the caller's object do not
		// reach getConfiguration.
		this.configuration = configuration.clone();
		// Contexts are built before the container is created because providers read the stored
		// configuration.
		refreshContexts();
		this.container = new JettyWebAppContainer(getConfiguration());
		this.container.setConfiguration(configuration);
		this.container.start(contexts);
	}

	/**
	 * Starts the webapp container with the provided contexts, ignoring any available {@link WebAppContextProvider}s.
	 * 
	 * @param contexts
	 * @throws CoreException
	 *             if the server cannot be started
	 */
	public void start(List<WebAppContext> contexts) throws CoreException {
		if (this.container != null && this.container.isRunning()) {
			stop();
		}
		// This must run before the container is built, since the constructor takes
		// getConfiguration(). The contexts come only from the argument, never from providers.
		refreshConfiguration();
		this.contexts.clear();
		this.contexts.addAll(contexts);
		this.container = new JettyWebAppContainer(getConfiguration());
		this.container.start(contexts);
	}

	/**
	 * Starts the web app container with the stored configuration and the contexts of all available
	 * {@link WebAppContextProvider}s.
	 * 
	 * @throws CoreException
	 *             if the server cannot be started
	 */
	public void start() throws CoreException {
		if (this.container != null && this.container.isRunning()) {
			stop();
		}
		refreshConfiguration();
		refreshContexts();
		this.container = new JettyWebAppContainer(getConfiguration());
		this.container.start(contexts);
	}

	public WebContainerConfiguration getConfiguration() {
		return this.configuration;
	}

	/**
	 * Sets the configuration for this web container and passes a copy of it to the container, if there is one.
	 * 
	 * @param configuration
	 */
	private void setConfiguration(WebContainerConfiguration configuration) {
		Assert.isNotNull(configuration);
		this.configuration = configuration.clone();
		if (this.container != null) {
			this.container.setConfiguration(getConfiguration());
		}
	}

	public boolean isRunning() {
		if (this.container == null) {
			return false;
		}
		return this.container.isRunning();
	}

	public void stop() throws CoreException {
		if (this.container != null) {
			this.container.stop();
			// Clearing the field makes isRunning return false and keeps a later start from
			// stopping it again.
			this.container = null;
		}
	}

	/**
	 * Restarts the web container gracefully, re-reading the configuration and the contexts of all available
	 * {@link WebAppContextProvider}s. Failures are logged.
	 * 
	 * This method does not block. Instead, it kicks off the restart process and returns.
	 */
	public void restartGraceful() {
		Job job = new Job(com.selvovo.internal.server.core.Messages.WebContainerManager_RestartingWebContainer) {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// With no container, the restart call fails and is caught below, so a restart
				// never starts a container.
				try {
					refreshConfiguration();
					refreshContexts();
					container.restartGraceful(contexts);
				} catch (Throwable e) {
					// Throwable is caught and the job always returns OK, so failures appear only
					// in the log.
					logger.logStatus(new ServerStatus(ServerStatusCode.INFO_JETTY, e,
							com.selvovo.internal.server.core.Messages.WebContainerManager_UnableToRestartWebContainer));
				}
				return Status.OK_STATUS;
			}

		};

		// hide from user
		job.setSystem(true);
		job.schedule();
	}

	/**
	 * The base directory containing a webapp structure.
	 * 
	 * @return the base directory of the current container
	 */

	public File getWebRoot() {
		return container.getWebRoot();
	}

	public WebPreferencesManager getWebPreferencesManager() {
		return webPreferencesManager;
	}

	/**
	 * Read the web gui configuration for this server and apply it. If the read throws a {@link CoreException}, log
	 * the exception and use a default configuration instead.
	 */
	private void refreshConfiguration() throws CoreException {

		WebContainerConfiguration newConfiguration = null;

		try {
			newConfiguration = readWebContainerConfiguration();
		} catch (CoreException e) {
			logger.logStatus(new ServerStatus(ServerStatusCode.ERR_INTERNAL, e, e.getMessage()));
			// If the default cannot be built either, its CoreException escapes this method. The
			// default has no configuration directory set.
			newConfiguration = WebContainerConfiguration.createDefault();
		}
		// This stores another clone and pushes it to the current container, if there is one.
		setConfiguration(newConfiguration);
	}

	/**
	 * Read the WebGUI configuration from the web preferences.
	 * 
	 * @return The created configuration for this web gui.
	 * @throws CoreException
	 *             If a configuration property cannot be read.
	 */
	public WebContainerConfiguration readWebContainerConfiguration() throws CoreException {
		final WebContainerConfiguration configuration;
		try {
			configuration = new WebContainerConfigurationReader(webPreferencesManager).read();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.server.core", NLS.bind(
					com.selvovo.internal.server.core.Messages.WebContainerManager_ErrorReadingConfiguration,
					e.getMessage()), e));
		}
		return configuration;
	}

	private void refreshContexts() {
		contexts.clear();
		// The "/" context is held back and added after all others. If several providers return
		// "/", only the last one is kept and the earlier ones are dropped without a log entry.
		WebAppContextResult rootContext = null;
		String rootContextName = null;
		for (WebAppContextProvider provider : WebAppContextProviderRegistry.getAll()) {
			WebAppContextResult result = provider.getWebAppContext(configuration);
			// A null result or a null status is skipped without a log entry.
			if (result == null || result.getStatus() == null) {
				continue;
			}
			WebAppContext context = result.getContext();
			// A non-OK status drops the provider even when it returned a context.
			if (context == null || !result.getStatus().isOK()) {
				// no content for this context, log it
				IStatus status = result.getStatus();
				logger.logStatus(new ServerStatus(ServerStatusCode.INFO_INTERNAL, NLS.bind(
						com.selvovo.internal.server.core.Messages.WebContainerManager_WebAppContextNotAvailable,
						provider.getName(), status.getMessage())));
				continue;
			}
			if ("/".equals(context.getContextPath())) {
				// save this for last
				rootContext = result;
				rootContextName = provider.getName();
			} else {
				logger.logStatus(new ServerStatus(ServerStatusCode.INFO_INTERNAL, NLS.bind(
						com.selvovo.internal.server.core.Messages.WebContainerManager_AddingWebAppContext,
						provider.getName())));
				contexts.add(context);
			}
		}
		// add the root context back
		if (rootContext != null) {
			logger.logStatus(new ServerStatus(ServerStatusCode.INFO_INTERNAL, NLS.bind(
					com.selvovo.internal.server.core.Messages.WebContainerManager_AddingWebAppContext,
					rootContextName)));
			contexts.add(rootContext.getContext());
		}
	}
}
