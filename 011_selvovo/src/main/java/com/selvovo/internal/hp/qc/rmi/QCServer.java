/*
 * Runs the RMI side of the process. start exports a QC10RemoteClient, a QC11RemoteClient and a
 * ServerManagement on anonymous ports, binds their stubs under fixed names in an existing registry
 * and starts a watchdog thread, and startup failures exit with status 1. The watchdog checks the
 * bindings every minute and exits with status 2 when the registry or any name fails the check.
 * shutdown disconnects open connections and unbinds the names, and the shuttingDown flag and
 * shutdownLock keep it from interleaving with a watchdog check.
 */
package com.selvovo.internal.hp.qc.rmi;

import com.selvovo.hp.qc.rmi.IQCServerManagement;
import com.selvovo.hp.qc.rmi.IRemoteOTAClient;
import com.selvovo.hp.qc.rmi.ServerUtil;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

public class QCServer {
	/**
	 * -1 means no port was given; start and shutdown skip the registry while it is still -1.
	 */
	private int registryPort = -1;
	private QC10RemoteClient qc10Client;
	private QC11RemoteClient qc11Client;
	private ServerManagement managementInterface;
	// stubs bound in the registry, by service name
	final private Map<String, Remote> services = new HashMap<String, Remote>();
	private boolean shuttingDown = false;
	final private Object shutdownLock = new Object();
	private boolean started = false;

	public QCServer() {
		ServerUtil.configureRMI();
	}

	private void startRegistryWatchDog() {
		final Thread registryWatchDog = new Thread(Messages.getString("QCServer.RMI_Registry_watcher")) {
			@Override
			public void run() {
				boolean stopWatchDog = false;
				while (!stopWatchDog && !shuttingDown) {
					try {
						// The first check runs a full minute after start; an interrupt here lands
						// in the Throwable handler and exits with status 2.
						Thread.sleep(60 * 1000);
						synchronized (shutdownLock) {
							// Rechecked under the lock because shutdown may have begun during the
							// sleep; once the names are unbound, a lookup would fail and exit with
							// status 2.
							if (shuttingDown) {
								stopWatchDog = true;
								break;
							}
							// getRegistry only builds a stub, so the lookups below are what
							// actually reach the registry and throw RemoteException when it is
							// unreachable.
							final Registry registry = LocateRegistry.getRegistry(registryPort);
							if (registry == null) {
								throw new RemoteException(Messages.getString("QCServer.Unable_to_find_registry"));
							}
							for (final String service : services.keySet()) {
								// A name that is no longer bound makes lookup throw
								// NotBoundException, which also exits with status 2, through the
								// Throwable handler.
								final Remote registeredService = registry.lookup(service);
								if (registeredService == null) {
									throw new RemoteException(Messages.getString("QCServer.Unable_to_find_service")
											+ service);
								}
								// Stubs compare by remote reference, so a name that was rebound to
								// another object fails this check.
								if (!registeredService.equals(services.get(service))) {
									throw new RemoteException(
											Messages.getString("QCServer.Different_service_registered"));
								}
							}
						}
					} catch (final RemoteException re) {
						ServerUtil.logToFile(Messages.getString("QCServer.Shutting_down_watchdog"), re);
						// registry has died shut down
						System.exit(2);
					} catch (final Throwable t) {
						ServerUtil.logToFile(Messages.getString("QCServer.Shutting_down_watchdog_unexpected"), t);
						System.exit(2);
					}

				}

			}
		};
		registryWatchDog.start();
	}

	public void start(final int port) {
		try {
			ServerUtil.logToFile(Messages.getString("QCServer.Starting_Server"), new Exception());
			registryPort = port;
			qc10Client = new QC10RemoteClient();
			// Port 0 lets the RMI runtime choose the port, and the returned stub implements the
			// exported object's remote interfaces, which allows the cast.
			final IRemoteOTAClient qc10ClientStub = (IRemoteOTAClient) UnicastRemoteObject.exportObject(qc10Client, 0);
			qc11Client = new QC11RemoteClient();
			final IRemoteOTAClient qc11ClientStub = (IRemoteOTAClient) UnicastRemoteObject.exportObject(qc11Client, 0);
			managementInterface = new ServerManagement(this);
			final IQCServerManagement serverManagementStub = (IQCServerManagement) UnicastRemoteObject.exportObject(
					managementInterface, 0);

			if (registryPort != -1) {
				final Registry registry = LocateRegistry.getRegistry(registryPort);
				if (registry != null) {
					// rebind replaces any existing binding; each name goes into services only
					// after its rebind succeeds, so the watchdog checks exactly what was bound.
					registry.rebind("QCSERVERMANAGEMENT", serverManagementStub);
					services.put("QCSERVERMANAGEMENT", serverManagementStub);
					registry.rebind("OTACLIENT10", qc10ClientStub);
					services.put("OTACLIENT10", qc10ClientStub);
					registry.rebind("OTACLIENT11", qc11ClientStub);
					services.put("OTACLIENT11", qc11ClientStub);
					startRegistryWatchDog();
					started = true;
				} else {
					ServerUtil.log(new IllegalArgumentException(Messages
							.getString("QCServer.Unable_to_find_registry_on_port") + registryPort));
					System.exit(1);
				}
			} else {
				ServerUtil.log(new IllegalArgumentException(Messages.getString("QCServer.No_registry_port_provided")));
				System.exit(1);
			}
		} catch (final Throwable t) {
			ServerUtil.log(t);
			System.exit(1);
		}
		ServerUtil.logToFile(Messages.getString("QCServer.Server_Started"), new Exception());
	}

	public boolean isRunning() {
		if (started && !shuttingDown) {
			return true;
		} else {
			return false;
		}
	}

	public void shutdown() {
		ServerUtil.logToFile(Messages.getString("QCServer.Shutting_down_server"), new Exception());
		// Holding the lock for the whole teardown keeps a watchdog check from running while the
		// names are unbound.
		synchronized (shutdownLock) {
			shuttingDown = true;
			if (qc10Client != null) {
				for (final Long otaConnection : qc10Client.getConnections()) {
					try {
						// Only positive handles that are logged in and connected to a project are
						// disconnected, and a RemoteException on one connection is ignored so the
						// loop goes on.
						if (otaConnection > 0 && qc10Client.isConnectedAndLoggedIn(otaConnection)
								&& qc10Client.isConnectedToProject(otaConnection)) {
							qc10Client.disconnect(otaConnection);
						}
					} catch (final RemoteException e) {
						// ignore
					}
				}
			}
			if (qc11Client != null) {
				for (final Long otaConnection : qc11Client.getConnections()) {
					try {
						if (otaConnection > 0 && qc11Client.isConnectedAndLoggedIn(otaConnection)
								&& qc11Client.isConnectedToProject(otaConnection)) {
							qc11Client.disconnect(otaConnection);
						}
					} catch (final RemoteException e) {
						// ignore
					}
				}
			}
			try {
				if (registryPort != -1) {
					final Registry registry = LocateRegistry.getRegistry(registryPort);
					if (registry != null) {
						// Unbinding stops at the first exception, such as NotBoundException, which
						// leaves the later names bound; the exception is only logged.
						registry.unbind("OTACLIENT10");
						registry.unbind("OTACLIENT11");
						registry.unbind("QCSERVERMANAGEMENT");
					}
				}
			} catch (final Exception e) {
				ServerUtil.log(e);
			}
			ServerUtil.closeLogFile();
		}
		ServerUtil.logToFile(Messages.getString("QCServer.Server_shut_down_complete"), new Exception());
	}
}
