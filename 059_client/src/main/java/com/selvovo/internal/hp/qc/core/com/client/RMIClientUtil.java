/*
 * Manages a local RMI registry and an external Java process that hosts the QC server, all through
 * static state that the synchronized methods update. startRmiServer makes sure the registry
 * exists, launches the process with the registry port as its last argument, and polls for up to 20
 * seconds. It waits until the "QCSERVERMANAGEMENT" binding reports that it is running.
 * stopRmiServer asks that binding to shut down and can latch allowRestart to false. After that,
 * startRmiServer logs once and throws OperationCanceledException. Flags make the registry-failure
 * and permanent-stop messages log at most once.
 */
package com.selvovo.internal.hp.qc.core.com.client;

import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.client.core.TasktopExternalApp;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.hp.qc.rmi.IQCServerManagement;
import com.selvovo.hp.qc.rmi.ServerUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class RMIClientUtil {
	/**
	 * System property naming a preferred registry port, read each time a registry start is
	 * attempted.
	 */
	public static String PROP_RMI_PORT = "com.selvovo.hp.qc.rmi.port";
	/**
	 * Port of the registry this class created, or -1 before any creation succeeds.
	 * isRegistryRunning treats any value of 0 or less as having no registry.
	 */
	private static int registryPort = -1;
	/**
	 * Set after the first "unable to start registry" log so repeated failures stay quiet.
	 */
	private static boolean hasLoggedRegistryError = false;
	/**
	 * Set to false only by stopRmiServer(false, ...). Once false, stopRmiServer returns early, so
	 * nothing in this class sets it back to true.
	 */
	private static boolean allowRestart = true;
	/**
	 * Makes sure the permanent-shutdown message is logged only on the first refused start.
	 */
	private static boolean hasLoggedPermStoppedError = false;

	private static synchronized void startRmiRegistryServer() {
		if (isRegistryRunning()) {
			return;
		}
		ServerUtil.configureRMI();
		// Default start port. A valid port from the system property replaces it, while an
		// unparsable or out-of-range value is logged and the default is kept.
		int port = 49155;
		// Check if they've specified a port in the system properties
		String portProp = System.getProperty(PROP_RMI_PORT);
		if (portProp != null) {
			try {
				int portFromProps = Integer.parseInt(portProp);
				if (isValidPort(portFromProps)) {
					// Valid int, port, continue
					port = portFromProps;
				} else {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client", NLS.bind(
							Messages.RMIClientUtil_Not_a_valid_port_number, portProp)));
				}
			} catch (NumberFormatException e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client", NLS.bind(
						Messages.RMIClientUtil_Not_a_valid_port_number, portProp), e));
			}
		}
		// We will continue to use new random ports till one works or
		// we run out of ports
		while (isValidPort(port)) {
			try {
				Registry reg = null;
				reg = LocateRegistry.createRegistry(port);
				registryPort = port;
				if (reg != null) {
					break;
				}
			} catch (Exception e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client", 250,
						e.getMessage(), e));
			}
			port = nextPort(port);
		}
		// Reached without a registry when every tried port failed; registryPort then keeps its
		// earlier value.
		if (!hasLoggedRegistryError && !isRegistryRunning()) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.RMIClientUtil_Unable_to_start_registry));
			hasLoggedRegistryError = true;
		}

	}

	public static int getRegistryPort() {
		return registryPort;
	}

	private static int nextPort(int port) {
		// Math.round(random * 31) gives 0 to 31, so the step is 1 to 32. For example, 49155 moves
		// to somewhere from 49156 to 49187.
		return port + (int) Math.round(Math.random() * 31) + 1;
	}

	private static boolean isValidPort(int port) {
		if (port <= 0 || port > 65535) {
			return false;
		}
		return true;
	}

	private static boolean isRegistryRunning() {
		// Returns true when a port has been recorded and a registry reference is obtained for it.
		// A RemoteException is swallowed and yields false.
		if (registryPort > 0) {
			try {
				Registry registry = LocateRegistry.getRegistry(registryPort);
				if (registry != null) {
					return true;
				}
			} catch (RemoteException e) {
				// Ignore all exceptions
			}
		} else {
			return false;
		}
		return false;
	}

	public static synchronized void startRmiServer(boolean force) {
		if (!allowRestart) {
			if (!hasLoggedPermStoppedError) {
				hasLoggedPermStoppedError = true;
				TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client",
						Messages.RMIClientUtil_Unable_to_restart_perm_shutdown));
			}
			throw new OperationCanceledException();
		}
		// If the registry had to be started here, force is set so that any server found is stopped
		// and relaunched against this registry.
		if (!isRegistryRunning()) {
			startRmiRegistryServer();
			force = true;
		}

		if (isRmiServerRunning()) {
			if (force) {
				// Stops synchronously with restart still allowed, so the launch below is not
				// refused.
				stopRmiServer(true, true);
			} else {
				// server is running
				return;
			}
		}
		// Derives the plugin directory from where ServerUtil was loaded.
		String base = ServerUtil.class.getProtectionDomain().getCodeSource().getLocation().getFile();
		try {
			// "+" is escaped first because URLDecoder turns "+" into a space, which would corrupt
			// paths containing a literal plus.
			base = URLDecoder.decode(base.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// keep the location as given
		}
		File f = new File(base);
		// A jar location is replaced by its containing directory, while a directory location is
		// made absolute.
		if (f.isFile()) {
			base = f.getParent();
		} else {
			base = f.getAbsolutePath();
		}
		base = base.replaceAll("\\\\", "/");
		// The trailing "/" is required because buildStartRmiCommand appends "bin" and "native.jar"
		// directly.
		if (!base.endsWith("/")) {
			base = new StringBuilder(base).append("/").toString();
		}
		String[] command = buildStartRmiCommand(getJava(), base, TasktopCoreUtil.getTasktopDataDirectory(), registryPort);
		TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client", NLS.bind(
				Messages.RMIClientUtil_Starting_Remote_QC_Client, Integer.valueOf(registryPort),
				StringUtils.join(command, " "))));

		try {
			TasktopExternalApp javaProcess = new TasktopExternalApp(command);
			// A nonzero exit result or a launch exception is only logged. Control still reaches
			// the polling below, which reports the final state.
			int result = javaProcess.safeRunShellCommand(false, new NullProgressMonitor());
			if (result != 0) {
				TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core.com.client",
						Messages.RMIClientUtil_Unable_to_start_QC_RMI_Server));
			}

		} catch (IOException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.RMIClientUtil_Problem_starting_QC_RMI_Server, e));
		} catch (InterruptedException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.RMIClientUtil_Problem_starting_QC_RMI_Server, e));
		}

		// Short polling for the server to come up, so we don't get a bunch of
		// failures on the first one
		for (int i = 0; i < 20; i++) {
			if (isRmiServerRunning()) {
				break;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// ignore this try again
			}
		}

		// If it isn't up, we will have issues
		if (!isRmiServerRunning()) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.RMIClientUtil_Problem_starting_QC_RMI_Server_waited_20_sec));
		}

	}

	public static String[] buildStartRmiCommand(String javaCommand, String pluginDirectory,
			String dataDirectory,int registryPort) {
		String binDirectory = new StringBuilder(String.valueOf(pluginDirectory)).append("bin").toString();
		String nativeJar = new StringBuilder(String.valueOf(pluginDirectory)).append("native.jar").toString();
		StringBuilder classPath = new StringBuilder();
		classPath.append(quote(pluginDirectory));

		// Entries are joined with ";" and each is quoted so paths containing spaces survive as one
		// entry.
		classPath.append(";").append(quote(binDirectory)).append(";").append(quote(nativeJar));

		StringBuilder argsString = new StringBuilder("-cp ").append(classPath.toString()).append(
				" -Djava.library.path=").append(quote(pluginDirectory)).append(" -D").append(
				"com.selvovo.hp.qc.rmi.logging.directory").append('=').append(quote(dataDirectory)).append(" ")
				.append(ServerUtil.class.getName()).append(" ").append(registryPort);
		// Splits on spaces that are followed by an even number of quotes, which keeps quoted text
		// whole. For example, plugin "C:/p/", data "D:/d" and port 49155 give "-cp", the quoted
		// classpath, "-Djava.library.path=\"C:/p/\"", the logging property, the ServerUtil class
		// name and "49155". The quote characters stay inside the tokens.
		String[] args = argsString.toString().split(" (?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
		// The Java command is prepended as element 0 without being split.
		return (String[]) ArrayUtils.add(args, 0, javaCommand);
	}

	private static String getJava() {
		// Resolved against the current working directory. The bundled launcher is used when it
		// exists there; otherwise plain "java" is used.
		File bundledJava = new File("jre/bin/java.exe");
		if (bundledJava.exists()) {
			return ".\\jre\\bin\\java.exe";
		}
		return "java";
	}

	public static String quote(String s) {
		return new StringBuilder().append('"').append(s).append('"').toString();
	}

	public static synchronized boolean isRmiServerRunning() {
		if (!isRegistryRunning()) {
			return false;
		}
		try {
			Registry registry = LocateRegistry.getRegistry(registryPort);
			if (registry == null) {
				return false;
			}
			// The server counts as running only when the binding exists and its isRunning call
			// returns true. Lookup or remote errors are logged and yield false.
			IQCServerManagement handler = (IQCServerManagement) registry.lookup("QCSERVERMANAGEMENT");
			if (handler != null && handler.isRunning()) {
				// Already running
				return true;
			}

		} catch (RemoteException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client", 250,
					e.getMessage(), e));
			return false;
		} catch (NotBoundException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client", 250,
					e.getMessage(), e));
			return false;
		}
		return false;
	}

	public static synchronized void stopRmiServer(boolean allowRestart, boolean synchronous) {
		// Does nothing without a registry or once restarts are latched off, so a second permanent
		// stop is a no-op.
		if (!isRegistryRunning() || !RMIClientUtil.allowRestart) {
			return;
		}
		// Assigned through the class name because the parameter shadows the field. The latch takes
		// effect before the shutdown call, so a failing shutdown with false still blocks later
		// starts.
		RMIClientUtil.allowRestart = allowRestart;
		TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client",
				Messages.RMIClientUtil_Stopping_Remote_QC_Client));
		try {
			Registry registry = LocateRegistry.getRegistry(registryPort);
			if (registry != null) {
				IQCServerManagement handler = (IQCServerManagement) registry.lookup("QCSERVERMANAGEMENT");
				if (handler != null) {
					// A synchronous stop calls syncShutdown on the binding; otherwise
					// asyncShutdown is used.
					if (synchronous) {
						handler.syncShutdown();
					} else {
						handler.asyncShutdown();
					}
				}
			}
		} catch (RemoteException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.RMIUtil_Unable_to_stop_RMI_server, e));
		} catch (NotBoundException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client", 250,
					e.getMessage(), e));
		}
	}

}
