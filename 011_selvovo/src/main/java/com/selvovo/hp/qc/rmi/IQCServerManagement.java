/*
 * RMI interface offering two shutdown calls and a running check, all throwing RemoteException.
 */
package com.selvovo.hp.qc.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IQCServerManagement extends Remote {

	public static final String SERVICE_NAME = "QCSERVERMANAGEMENT";

	void syncShutdown() throws RemoteException;

	void asyncShutdown() throws RemoteException;

	boolean isRunning() throws RemoteException;
}
