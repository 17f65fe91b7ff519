/*
 * Wraps one log4j logger per class, caching the wrappers in a weak map so an entry can go away
 * once its class is unloaded. It also adds status logging: a ServerStatus is written at the log4j
 * level that matches its severity, prefixed by a code built from its status code. The debug and
 * trace methods pass straight through to log4j.
 */
package com.selvovo.server.core.logging;

import com.selvovo.server.core.IServerStatusCode;
import com.selvovo.server.core.ServerStatus;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.runtime.IStatus;

public class Logger {

	/**
	 * Weak keys let an unloaded class drop out of the cache. Access is guarded by the synchronized
	 * getLogger.
	 */
	private static final Map<Class<?>, Logger> loggerMap = new WeakHashMap<Class<?>, Logger>();

	/**
	 * Repeated calls for the same class return the same wrapper while the entry lives.
	 */
	public static synchronized Logger getLogger(Class<?> clazz) {
		Logger logger = loggerMap.get(clazz);
		if (logger != null)
			return logger;

		logger = new Logger(clazz);
		loggerMap.put(clazz, logger);
		return logger;
	}

	private final org.apache.log4j.Logger logger;

	private Logger(Class<?> clazz) {
		this.logger = org.apache.log4j.Logger.getLogger(clazz);
	}

	public void logStatus(ServerStatus syncStatus) {
		logStatus(syncStatus, syncStatus.getException());
	}

	public static String getLogCode(IServerStatusCode serverStatusCode) {
		// Pads the code with zeros to nine digits, e.g. 42 becomes 000000042, then wraps it in the
		// localized prefix and a suffix for the severity.
		String errorCode = String.format("%09d", serverStatusCode.getCode());
		switch (serverStatusCode.getSeverity()) {
		case IStatus.INFO:
			return Messages.Logger_MESSAGE_PREFIX + errorCode + Messages.Logger_INFO_SUFFIX;
		case IStatus.WARNING:
			return Messages.Logger_MESSAGE_PREFIX + errorCode + Messages.Logger_WARN_SUFFIX;
		case IStatus.ERROR:
			return Messages.Logger_MESSAGE_PREFIX + errorCode + Messages.Logger_ERROR_SUFFIX;
		default:
			// Any severity other than INFO, WARNING and ERROR yields the status code's message
			// instead of a code.
			return serverStatusCode.getMessage();
		}
	}

	/**
	 * The log level comes from the status's severity, while the code prefix comes from its status
	 * code's severity, and the two may differ.
	 */
	public void logStatus(ServerStatus serverStatus, Throwable e) {
		// TODO: translate return codes?
		switch (serverStatus.getSeverity()) {
		case IStatus.INFO:
			logger.info(getLogCode(serverStatus.getServerStatusCode()) + " " + serverStatus.getMessage(), e);
			break;
		case IStatus.WARNING:
			logger.warn(getLogCode(serverStatus.getServerStatusCode()) + " " + serverStatus.getMessage(), e);
			break;
		case IStatus.ERROR:
			logger.error(getLogCode(serverStatus.getServerStatusCode()) + " " + serverStatus.getMessage(), e);
			break;
		default:
			// Severities such as OK or CANCEL are logged at debug.
			logger.debug(getLogCode(serverStatus.getServerStatusCode()) + " " + serverStatus.getMessage(), e);
			break;
		}
	}

	/**
	 * Log at debug
	 */
	@SuppressWarnings("nls")
	public void debug(Object debugObject, Throwable e) {
		logger.debug(debugObject, e);
	}

	/**
	 * Log at debug
	 */
	@SuppressWarnings("nls")
	public void debug(Object debugObject) {
		logger.debug(debugObject);
	}

	@SuppressWarnings("nls")
	public void trace(Object traceObject, Throwable e) {
		logger.trace(traceObject, e);
	}

	@SuppressWarnings("nls")
	public void trace(Object traceObject) {
		logger.trace(traceObject);
	}

	public boolean isTraceEnabled() {
		return logger.isTraceEnabled();
	}

}
