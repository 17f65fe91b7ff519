package com.selvovo.mylyn.internal.provisional.commons.soap;

import java.util.concurrent.Callable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;

/**
 * Base of a SOAP client: runs each server call, and when it fails for want of a session, logs in
 * once and runs it again. Failures reach the caller as CoreException.
 */
public abstract class AbstractSoapClient {

	private static final String ID_PLUGIN = "com.selvovo.mylyn.commons.soap"; //$NON-NLS-1$

	protected abstract AbstractWebLocation getLocation();

	/**
	 * @return true if the call failed because the session is missing or expired
	 */
	protected abstract boolean isAuthenticationException(Exception exception);

	/**
	 * @return true if a new session was opened
	 */
	protected abstract boolean doLogin(IProgressMonitor monitor);

	protected <T> T call(IProgressMonitor monitor, Callable<T> runnable) throws CoreException {
		try {
			try {
				return runnable.call();
			} catch (Exception e) {
				if (isAuthenticationException(e) && doLogin(monitor)) {
					return runnable.call();
				}
				throw e;
			}
		} catch (CoreException e) {
			throw e;
		} catch (OperationCanceledException e) {
			throw e;
		} catch (Exception e) {
			String message = (e.getMessage() != null) ? e.getMessage() : e.getClass().getName();
			throw new CoreException(new Status(IStatus.ERROR, ID_PLUGIN, message, e));
		}
	}
}
