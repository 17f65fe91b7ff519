/*
 * Handles remote management calls for one QCServer. asyncShutdown runs syncShutdown on a new
 * thread and returns at once; syncShutdown shuts the server down and then exits the JVM with
 * status 0.
 */
package com.selvovo.internal.hp.qc.rmi;

import com.selvovo.hp.qc.rmi.IQCServerManagement;
import com.selvovo.hp.qc.rmi.ServerUtil;

public class ServerManagement implements IQCServerManagement {
	private final QCServer qcServer;
	private boolean shuttingDown = false;

	public ServerManagement(final QCServer qcServer) {
		this.qcServer = qcServer;
	}

	@Override
	public void asyncShutdown() {
		// Set before the thread starts, so isRunning reports false at once, even before QCServer
		// sets its own flag.
		shuttingDown = true;
		final Thread shutdownThread = new Thread(Messages.getString("ServerManagement.QC_Server_shutdown_thread")) {
			@Override
			public void run() {
				syncShutdown();
			}
		};
		shutdownThread.start();
	}

	@Override
	public void syncShutdown() {
		shuttingDown = true;
		// Terminate
		try {
			qcServer.shutdown();
		} catch (final Throwable t) {
			ServerUtil.log(t);
		}
		// Errors from shutdown are only logged, so the exit still happens; calling System.exit on
		// a separate thread lets syncShutdown itself return.
		final Thread killThread = new Thread(Messages.getString("ServerManagement.QC_Server_shutdown_thread")) {
			@Override
			public void run() {
				System.exit(0);
			}
		};
		killThread.start();
	}

	@Override
	public boolean isRunning() {
		if (qcServer.isRunning() && !shuttingDown) {
			return true;
		} else {
			return false;
		}
	}

}
