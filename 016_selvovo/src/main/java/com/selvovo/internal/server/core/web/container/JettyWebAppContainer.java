/*
 * Runs an embedded Jetty server: builds a Server with one HTTP or HTTPS connector and an NCSA
 * request log handler, registers web application contexts as handlers, and starts, stops or
 * restarts it. The server field is the shared state. start requires it to be unset, and addContext
 * requires it to be set, so contexts can be added only after start or a restart has built a
 * server. A graceful restart polls the old server until it stops, then replaces the field with a
 * newly built, newly started instance.
 */
package com.selvovo.internal.server.core.web.container;

import com.selvovo.server.core.ServerCore;
import com.selvovo.server.core.ServerStatus;
import com.selvovo.server.core.ServerStatusCode;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.server.core.web.container.WebContainerConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLServerSocketFactory;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.mortbay.jetty.Connector;
import org.mortbay.jetty.NCSARequestLog;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.handler.RequestLogHandler;
import org.mortbay.jetty.security.SslSocketConnector;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * Wrapper for jetty
 */
public class JettyWebAppContainer extends WebAppContainer {
	private static final Logger logger = Logger.getLogger(JettyWebAppContainer.class);

	/**
	 * Polling step for the restart waits; with MAX_WAIT_MS at 10000, each wait loop sleeps at most
	 * 40 times, about ten seconds.
	 */
	private static final long WAIT_INTERVAL_MS = 250;
	private static final long MAX_WAIT_MS = 10000;
	
	/**
	 * Set by start and replaced by restartGraceful; stop leaves it set, so a later start on the
	 * same instance throws IllegalStateException.
	 */
	protected Server server;

	public JettyWebAppContainer(WebContainerConfiguration configuration) {
		super(configuration);
	}

	@Override
	public void start(List<WebAppContext> contexts) throws CoreException {
		if (server != null) {
			throw new IllegalStateException();
		}

		logger.debug(NLS.bind(Messages.JettyWebAppContainer_Starting_Web_Container_On_X, getConfiguration().getBindUrl()));
		// Connectors and the request log handler are in place before the contexts are added, and
		// every handler is registered before server.start.
		server = initializeNewServer();
		addContexts(contexts);

		try {
			server.start();
			logger.logStatus(new ServerStatus(ServerStatusCode.INFO_JETTY, NLS.bind(Messages.JettyWebAppContainer_Started_Web_Container_On_X,
					getConfiguration().getBindUrl())));
		} catch (Exception e) {
			// Ensure that failure to start is not simply logged, but returned to the
			// caller.
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.server.core", NLS.bind(Messages.JettyWebAppContainer_Err_Starting_Server, getConfiguration().getBindUrl()),
					e));
		}
	}

	private void addContexts(List<WebAppContext> contexts) {
		for (WebAppContext webAppContext : contexts) {
			addContext(webAppContext);
		}
	}

	@Override
	public void addContext(WebAppContext context) {

		// Rejects contexts added before start or restartGraceful has created a server.
		if (server == null) {
			throw new IllegalStateException();
		}
		logger.debug("Adding context with descriptor: " + context.getDescriptor() + " to web container");
		server.addHandler(context);
	}

	private Server initializeNewServer() {

		Server server = new Server();
		configureConnectors(server);

		try {
			RequestLogHandler requestLogHandler = new RequestLogHandler();
			// Writes NCSA-format lines to the server's Jetty log file, appending across restarts,
			// retaining 90 days and stamping times in GMT.
			NCSARequestLog requestLog = new NCSARequestLog(ServerCore.getInstance().getJettyLogFile().getAbsolutePath());
			requestLog.setRetainDays(90);
			requestLog.setAppend(true);
			requestLog.setExtended(false);
			requestLog.setLogTimeZone("GMT");
			requestLogHandler.setRequestLog(requestLog);
			server.addHandler(requestLogHandler);

			// Debug mode is process-wide: it sets the DEBUG system property and sends System.err
			// for the whole JVM to the stderr log file.
			if (getConfiguration().getDebug()) {

				File stdErrLog = ServerCore.getInstance().getStdErrLogFile();
				logger.debug(NLS
						.bind("Setting system property {0} to enable Jetty debugging. See log file: {1}", "DEBUG", stdErrLog.getAbsolutePath()));
				System.setProperty("DEBUG", "true"); //$NON-NLS-1$ //$NON-NLS-2$
				System.setErr(new PrintStream(stdErrLog));
			} else if (System.getProperties().containsKey("DEBUG")) {
				logger.debug(NLS.bind("Clearing system property {0} to disable Jetty debugging.", "DEBUG"));
				System.clearProperty("DEBUG");
			}
		} catch (IOException e) {
			// A log file that cannot be opened is reported, and the server is still returned; the
			// steps after the failing one are skipped.
			logger.logStatus(new ServerStatus(ServerStatusCode.ERR_JETTY, e, Messages.JettyWebAppContainer_Err_Jetty_Log));
		}
		return server;
	}

	private void configureConnectors(Server server) {
		List<Connector> connectors = new ArrayList<Connector>();

		WebContainerConfiguration configuration = getConfiguration();
		// The protocol match is exact and case-sensitive: only "https" and "http" are accepted,
		// and anything else, "HTTPS" included, throws IllegalArgumentException before the server
		// is built.
		if (configuration.getProtocol().equals("https")) {
			SslSocketConnector connector = new SslSocketConnector() {
				@Override
				protected SSLServerSocketFactory createFactory() throws Exception {
					// Wraps the connector's own factory so each listening socket it creates has
					// only TLS protocols enabled.
					return new TlsOnlyServerSocketFactory(super.createFactory());
				}
			};
			connector.setKeystore(configuration.getKeystore());
			connector.setTruststore(configuration.getTruststore());

			// trimToNull turns a blank or whitespace-only bind IP into a null host.
			connector.setHost(StringUtils.trimToNull(configuration.getBindIp()));
			connector.setPort(configuration.getPort());
			connector.setPassword(configuration.getKeystorePassword());
			connector.setKeyPassword(configuration.getKeystoreKeyPassword());
			connector.setTrustPassword(configuration.getTruststorePassword());
			connector.setExcludeCipherSuites(configuration.getExcludeCipherSuites());
			connectors.add(connector);
		} else if (configuration.getProtocol().equals("http")) {
			Connector connector = new SocketConnector();
			connector.setHost(StringUtils.trimToNull(configuration.getBindIp()));
			connector.setPort(getPort());
			connectors.add(connector);
		} else {
			throw new IllegalArgumentException("Unknown protocol " + configuration.getProtocol());
		}
		// Exactly one connector is installed per server.
		server.setConnectors(connectors.toArray(new Connector[connectors.size()]));
	}

	@Override
	public boolean isRunning() {
		// A container that was never started reports not running instead of failing.
		if (server == null) {
			return false;
		}
		return server.isRunning();
	}

	@Override
	public void stop() {
		logger.debug("Stopping web container on " + getConfiguration().getBindUrl());
		try {
			server.stop();
			logger.logStatus(new ServerStatus(ServerStatusCode.INFO_JETTY, NLS.bind(Messages.JettyWebAppContainer_Stopped_Web_Container, getConfiguration().getBindUrl())));
		} catch (Exception e) {
			logger.logStatus(new ServerStatus(ServerStatusCode.ERR_JETTY, NLS.bind(Messages.JettyWebAppContainer_Failed_To_Stop_Web_Container, getConfiguration().getBindUrl())));
			// The failure is logged, then rethrown unchecked with the original exception as cause.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void restartGraceful(List<WebAppContext> contexts) {
		logger.logStatus(new ServerStatus(ServerStatusCode.INFO_JETTY, NLS.bind(Messages.JettyWebAppContainer_Restarting_Web_Container,
				getConfiguration().getBindUrl(), null)));
		logger.debug("Stopping web container on " + getConfiguration().getBindUrl());
		// Gives in-flight requests up to 250 ms to finish before the server stops.
		server.setGracefulShutdown(250);
		
		// stop the server
		try {
			// A stop failure is only logged; the restart still goes on to the wait and the new
			// server.
			server.stop();
		} catch (Exception e) {
			logger.logStatus(new ServerStatus(ServerStatusCode.ERR_JETTY, e, 
					NLS.bind(Messages.JettyWebAppContainer_Failed_To_Stop_Web_Container_During_Restart, getConfiguration().getBindUrl())));
		}
	
		// wait for the server to stop
		long time = 0;
		// Polls every 250 ms; once 10000 ms have passed it logs a warning and carries on anyway.
		while (!server.isStopped()) {
			if (time >= MAX_WAIT_MS) {
				logger.logStatus(new ServerStatus(ServerStatusCode.WARN_JETTY,
						NLS.bind(Messages.JettyWebAppContainer_Waited_Too_Long_For_Server_Stop, getConfiguration().getBindUrl())));
				break;
			}
			try {
				Thread.sleep(WAIT_INTERVAL_MS);
			} catch (InterruptedException e) {
				// no op
			}
			time += WAIT_INTERVAL_MS;
		}
		
		// start the server
		logger.debug("Starting web container on " + getConfiguration().getBindUrl());
		// A new Server is built from the current configuration instead of restarting the old one,
		// which is dropped from the field.
		this.server = initializeNewServer();
		this.addContexts(contexts);
		// Start failures here are only logged, so callers of restartGraceful get no exception and
		// must check isRunning.
		try {
			this.server.start();
			logger.logStatus(new ServerStatus(ServerStatusCode.INFO_JETTY, NLS.bind(Messages.JettyWebAppContainer_Started_Web_Container_On,
					getConfiguration().getBindUrl())));
		} catch (Exception e) {
			logger.logStatus(new ServerStatus(ServerStatusCode.ERR_JETTY, e,
					NLS.bind(Messages.JettyWebAppContainer_Failed_To_Start_Web_Container_During_Restart, getConfiguration().getBindUrl())));
		}
		
		// wait for the server to start
		time = 0;
		// If start failed, the server never reports started, so this loop runs the full 10000 ms
		// before warning.
		while (!server.isStarted()) {
			if (time >= MAX_WAIT_MS) {
				logger.logStatus(new ServerStatus(ServerStatusCode.WARN_JETTY,
						NLS.bind(Messages.JettyWebAppContainer_Waited_Too_Long_For_Server_Start, getConfiguration().getBindUrl())));
				break;
			}
			try {
				Thread.sleep(WAIT_INTERVAL_MS);
			} catch (InterruptedException e) {
				// no op
			}
			time += WAIT_INTERVAL_MS;
		}
		
		// Logged even when the start wait timed out.
		logger.logStatus(new ServerStatus(ServerStatusCode.INFO_JETTY, NLS.bind(Messages.JettyWebAppContainer_Restarted_Web_Container, 
				getConfiguration().getBindUrl())));
	}
}
