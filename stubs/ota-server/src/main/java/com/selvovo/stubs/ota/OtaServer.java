/*
 * Stand-in for the QC RMI server process (011's ServerUtil) with HP's OTA COM client behind it, which runs only on
 * Windows and can't be had here. A pure-Java OTA keeping one QC server in memory (users, domains and projects, the
 * favorites of each item type, releases in their folders and cycles) is bound in an RMI registry as the remote OTA client (OTACLIENT10 and OTACLIENT11),
 * beside a server management that reports it running until it is shut down. Sessions are handles: login checks the
 * password, connect the domain and project. Only the members the client calls are served; any other call fails.
 */
package com.selvovo.stubs.ota;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.selvovo.hp.qc.rmi.IQCServerManagement;
import com.selvovo.hp.qc.rmi.IRemoteOTAClient;

public class OtaServer {

	private final Map<String, String[]> users = new LinkedHashMap<String, String[]>();

	private final Map<String, List<String>> projects = new LinkedHashMap<String, List<String>>();

	/** Favorites by item type ("BUG", "REQ", ...), each name with its filter text. */
	private final Map<String, Map<String, String>> favorites = new HashMap<String, Map<String, String>>();

	/** Sessions by handle: user, domain, project (null until connected). */
	private final Map<Long, String[]> sessions = new HashMap<Long, String[]>();

	private long nextHandle = 1;

	/** Release folders by id: name, parent id (0 at the top). */
	private final Map<Long, Object[]> releaseFolders = new LinkedHashMap<Long, Object[]>();

	/** Releases by id: name, folder id. */
	private final Map<Long, Object[]> releases = new LinkedHashMap<Long, Object[]>();

	/** Cycles by id: name, release id. */
	private final Map<Long, Object[]> cycles = new LinkedHashMap<Long, Object[]>();

	/** What the handles handed out stand for: a list of ids, or the id of a release, folder or cycle. */
	private final Map<Long, Object> handles = new HashMap<Long, Object>();

	private boolean running = true;

	private Registry registry;

	private Object ota;

	private Object management;

	public synchronized void addUser(String name, String password, String fullName) {
		users.put(name, new String[] { password, fullName });
	}

	public synchronized void addProject(String domain, String project) {
		projects.computeIfAbsent(domain, d -> new ArrayList<String>()).add(project);
	}

	/** A favorite of the item type, filtering the fields (name, value, name, value, ...). */
	public synchronized void addFavorite(String itemType, String name, String... filter) {
		StringBuilder text = new StringBuilder("[Filter]{\nTABLE:" + itemType + ",\n");
		for (int i = 0; i + 1 < filter.length; i += 2) {
			text.append("ColumnName:").append(itemType).append('\\').append(filter[i]).append(",\nLogicalFilter:")
					.append(filter[i + 1]).append(",\n");
		}
		favorites.computeIfAbsent(itemType, t -> new LinkedHashMap<String, String>()).put(name, text.append('}').toString());
	}

	public synchronized void addReleaseFolder(long id, String name, long parentId) {
		releaseFolders.put(id, new Object[] { name, parentId });
	}

	public synchronized void addRelease(long id, String name, long folderId) {
		releases.put(id, new Object[] { name, folderId });
	}

	public synchronized void addCycle(long id, String name, long releaseId) {
		cycles.put(id, new Object[] { name, releaseId });
	}

	private long handle(Object value) {
		long handle = nextHandle++;
		handles.put(handle, value);
		return handle;
	}

	private long id(long handle) {
		Object value = handles.get(handle);
		return value instanceof Long ? (Long) value : 0;
	}

	/** Binds the OTA client and the server management in the registry. */
	public void bind(Registry registry) throws RemoteException {
		this.registry = registry;
		ota = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IRemoteOTAClient.class },
				new Dispatcher(new Ota()));
		management = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IQCServerManagement.class },
				new Dispatcher(new Management()));
		java.rmi.Remote stub = UnicastRemoteObject.exportObject((IRemoteOTAClient) ota, 0);
		registry.rebind(IRemoteOTAClient.SERVICE_NAME_QC_10, stub);
		registry.rebind(IRemoteOTAClient.SERVICE_NAME_QC_11, stub);
		registry.rebind(IQCServerManagement.SERVICE_NAME,
				UnicastRemoteObject.exportObject((IQCServerManagement) management, 0));
	}

	/** Calls the same-named method of the target; a method it lacks is not served. */
	private static class Dispatcher implements InvocationHandler {

		private final Object target;

		Dispatcher(Object target) {
			this.target = target;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method.getDeclaringClass() == Object.class) {
				return method.invoke(this, args);
			}
			Method served;
			try {
				served = target.getClass().getMethod(method.getName(), method.getParameterTypes());
			} catch (NoSuchMethodException e) {
				throw new RemoteException("Not served by the OTA stand-in: " + method.getName());
			}
			try {
				return served.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}

	/** The OTA calls, on the server's state. */
	public class Ota {

		public String getOTAVersion() {
			return "10.0";
		}

		/** The arguments come in the order the server's clients pass them: server, user name, password. */
		public long login(String server, String username, String password) {
			synchronized (OtaServer.this) {
				String[] user = users.get(username);
				if (user == null || !user[0].equals(password)) {
					return -2;
				}
				long handle = nextHandle++;
				sessions.put(handle, new String[] { username, null, null });
				return handle;
			}
		}

		public long loginWithLogging(String server, String username, String password) {
			return login(server, username, password);
		}

		public boolean connect(long client, String domain, String project) {
			synchronized (OtaServer.this) {
				String[] session = sessions.get(client);
				if (session == null || !projects.getOrDefault(domain, List.of()).contains(project)) {
					return false;
				}
				session[1] = domain;
				session[2] = project;
				return true;
			}
		}

		public boolean isLoggedIn(long client) {
			synchronized (OtaServer.this) {
				return sessions.containsKey(client);
			}
		}

		public boolean isConnectedAndLoggedIn(long client) {
			return isLoggedIn(client);
		}

		public boolean isConnectedToProject(long client) {
			synchronized (OtaServer.this) {
				return sessions.containsKey(client) && sessions.get(client)[2] != null;
			}
		}

		public void disconnect(long client) {
			synchronized (OtaServer.this) {
				sessions.remove(client);
			}
		}

		public String[] getDomains(long client) {
			synchronized (OtaServer.this) {
				return isLoggedIn(client) ? projects.keySet().toArray(new String[0]) : new String[0];
			}
		}

		public String[] getProjects(long client, String domain) {
			synchronized (OtaServer.this) {
				return isLoggedIn(client) ? projects.getOrDefault(domain, List.of()).toArray(new String[0])
						: new String[0];
			}
		}

		public String[] getFavoriteQueries(long client, String itemString) {
			synchronized (OtaServer.this) {
				return isConnectedToProject(client)
						? favorites.getOrDefault(itemString, Map.of()).keySet().toArray(new String[0])
						: new String[0];
			}
		}

		public String[] getFavoriteQueriesWithLogging(long client, String itemString) {
			return getFavoriteQueries(client, itemString);
		}

		public String getFavoriteQueryString(long client, String item, String favorite) {
			synchronized (OtaServer.this) {
				return isConnectedToProject(client) ? favorites.getOrDefault(item, Map.of()).get(favorite) : null;
			}
		}

		public String[] getUserNames(long client) {
			synchronized (OtaServer.this) {
				return isConnectedToProject(client) ? users.keySet().toArray(new String[0]) : new String[0];
			}
		}

		public String getUserDisplayName(long client, String name) {
			synchronized (OtaServer.this) {
				String[] user = users.get(name);
				return isConnectedToProject(client) && user != null ? user[1] : null;
			}
		}

		public long getReleases(long client) {
			synchronized (OtaServer.this) {
				return isConnectedToProject(client) ? handle(new ArrayList<Long>(releases.keySet())) : 0;
			}
		}

		public long getCycles(long client) {
			synchronized (OtaServer.this) {
				return isConnectedToProject(client) ? handle(new ArrayList<Long>(cycles.keySet())) : 0;
			}
		}

		public long getItemCount(long list) {
			synchronized (OtaServer.this) {
				return ((List<?>) handles.get(list)).size();
			}
		}

		/** The item at a position of the list, counted from 1. */
		public long getReleaseFromList(long list, int index) {
			synchronized (OtaServer.this) {
				return handle(((List<?>) handles.get(list)).get(index - 1));
			}
		}

		public long getCycleFromList(long list, int index) {
			return getReleaseFromList(list, index);
		}

		public long getReleaseId(long release) {
			synchronized (OtaServer.this) {
				return id(release);
			}
		}

		public String getReleaseName(long release) {
			synchronized (OtaServer.this) {
				return (String) releases.get(id(release))[0];
			}
		}

		public long getFolderForRelease(long release) {
			synchronized (OtaServer.this) {
				long folder = (Long) releases.get(id(release))[1];
				return releaseFolders.containsKey(folder) ? handle(folder) : 0;
			}
		}

		public String getReleaseFolderName(long folder) {
			synchronized (OtaServer.this) {
				return (String) releaseFolders.get(id(folder))[0];
			}
		}

		public long getReleaseFolderParent(long folder) {
			synchronized (OtaServer.this) {
				long parent = (Long) releaseFolders.get(id(folder))[1];
				return releaseFolders.containsKey(parent) ? handle(parent) : 0;
			}
		}

		public long getCycleId(long cycle) {
			synchronized (OtaServer.this) {
				return id(cycle);
			}
		}

		public String getCycleName(long cycle) {
			synchronized (OtaServer.this) {
				return (String) cycles.get(id(cycle))[0];
			}
		}

		public long getCycleReleaseId(long cycle) {
			synchronized (OtaServer.this) {
				return (Long) cycles.get(id(cycle))[1];
			}
		}

		public void releaseList(long handle) {
			synchronized (OtaServer.this) {
				handles.remove(handle);
			}
		}

		public void releaseRelease(long handle) {
			releaseList(handle);
		}

		public void releaseReleaseFolder(long handle) {
			releaseList(handle);
		}

		public void releaseCycle(long handle) {
			releaseList(handle);
		}

		public void stop() {
		}
	}

	/** The server management: running until shut down, which unbinds the services. */
	public class Management {

		public boolean isRunning() {
			synchronized (OtaServer.this) {
				return running;
			}
		}

		public void syncShutdown() throws RemoteException {
			synchronized (OtaServer.this) {
				running = false;
			}
			try {
				registry.unbind(IRemoteOTAClient.SERVICE_NAME_QC_10);
				registry.unbind(IRemoteOTAClient.SERVICE_NAME_QC_11);
				registry.unbind(IQCServerManagement.SERVICE_NAME);
			} catch (NotBoundException e) {
				// already gone
			}
			UnicastRemoteObject.unexportObject((IRemoteOTAClient) ota, true);
			UnicastRemoteObject.unexportObject((IQCServerManagement) management, true);
		}

		public void asyncShutdown() throws RemoteException {
			syncShutdown();
		}
	}
}
