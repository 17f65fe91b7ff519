package com.selvovo.internal.hp.qc.core.com.client;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.hp.qc.rmi.QCException;

import java.rmi.RemoteException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Important note: use this class for all interaction with the OTA object, so
 * that remote calls are serialized through a single lock.
 * 
 */
public abstract class SingleThreadedRemoteOperation<T> {

	/**
	 * The lock is static, so remote calls from every subclass and instance in the JVM run one at a
	 * time.
	 */
	private static Object remoteLock = new Object();

	public T run() throws QCException {
		T result = null;
		synchronized (remoteLock) {
			// The server is started, but not forced to restart, inside the lock before each call.
			if (!RMIClientUtil.isRmiServerRunning()) {
				RMIClientUtil.startRmiServer(false);
			}
			try {
				result = execute();
			} catch (RemoteException e) {
				// Exception should have already been handled, if we
				// are getting remote exception, then we need to restart server
				if (e.detail instanceof RemoteException) {
					if (((RemoteException) e.detail).detail instanceof QCException) {
						throw (QCException) ((RemoteException) e.detail).detail;
					}
				} else if (e.detail instanceof QCException) {
					throw (QCException) e.detail;
				}
				RMIClientUtil.stopRmiServer(true, true);
				TasktopStatusHandler
						.log(new Status(
								IStatus.ERROR,
								"com.selvovo.hp.qc.core.com.client",
								Messages.SingleThreadedRemoteOperation_Remote_QC_Client_stopped_due_to_exception,
								e));
				throw new QCException(e, true);
			}
		}
		return result;
	}

	/**
	 * Subclasses put their remote calls here; they run while the lock is held.
	 */
	protected abstract T execute() throws RemoteException;
}
