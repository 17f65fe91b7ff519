/*
 * Stand-in for the QC RMI server process (011's ServerUtil) with HP's OTA COM client behind it, which runs only on
 * Windows and can't be had here. A pure-Java OTA keeping one QC server in memory (users, domains and projects, the
 * favorites of each item type, releases in their folders and cycles, the fields, items and file attachments of each
 * item type, requirement types) is bound in an RMI registry as the remote OTA client (OTACLIENT10 and OTACLIENT11),
 * beside a server management that reports it running until it is shut down. Sessions are handles: login checks the
 * password, connect the domain and project. Items are read and written field by field through item handles: a new
 * item is stored when posted, an existing one when a field is set with update on; requirements and tests (versioned)
 * take writes only while checked out. Attachments are read from the file path given (a Windows path, backslashes as
 * separators) and cached on request into a local folder. Only the members the client calls are served; any other call
 * fails.
 */
package com.selvovo.stubs.ota;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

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

	/** The id field of each item type. */
	private static final Map<String, String> ID_FIELDS = Map.of("BUG", "BG_BUG_ID", "REQ", "RQ_REQ_ID", "TEST",
			"TS_TEST_ID");

	/** Fields by item type, by name: label, OTA type, required, read-only, list name (or null). */
	private final Map<String, Map<String, Object[]>> fields = new HashMap<String, Map<String, Object[]>>();

	/** Items by item type, by id: their field values. */
	private final Map<String, Map<Long, Map<String, String>>> items = new HashMap<String, Map<Long, Map<String, String>>>();

	/** The user holding each checked-out item ("REQ/12"). */
	private final Map<String, String> checkedOut = new HashMap<String, String>();

	/** Check-ins of each item, counted. */
	private final Map<String, Integer> checkIns = new HashMap<String, Integer>();

	/** Attachments by item ("BUG/12"): id, name, description, content, modified (COM date). */
	private final Map<String, List<Object[]>> attachments = new HashMap<String, List<Object[]>>();

	private final Map<String, Long> requirementTypes = new LinkedHashMap<String, Long>();

	/** Field lists by name: the list's tree, its items below the root. */
	private final Map<String, Node> lists = new HashMap<String, Node>();

	/** A node of a list tree. */
	private static class Node {
		final long id;

		final String name;

		final List<Node> children = new ArrayList<Node>();

		Node(long id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	private long nextId = 1000;

	private File cacheDirectory;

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

	public synchronized void addField(String itemType, String name, String label, long otaType, boolean required,
			boolean readOnly, String listName) {
		fields.computeIfAbsent(itemType, t -> new LinkedHashMap<String, Object[]>()).put(name,
				new Object[] { label, otaType, required, readOnly, listName });
	}

	/** A flat field list of the project. */
	public synchronized void addList(String name, String... items) {
		Node root = new Node(++nextId, name);
		for (String item : items) {
			root.children.add(new Node(++nextId, item));
		}
		lists.put(name, root);
	}

	public synchronized void addRequirementType(String name, long id) {
		requirementTypes.put(name, id);
	}

	/** Stores an item of the type from name/value pairs; returns its id. */
	public synchronized long addItem(String itemType, String... values) {
		Map<String, String> item = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < values.length; i += 2) {
			item.put(values[i], values[i + 1]);
		}
		return store(itemType, item);
	}

	/** The stored field values of an item, or null. */
	public synchronized Map<String, String> getItem(String itemType, long id) {
		return items.getOrDefault(itemType, Map.of()).get(id);
	}

	public synchronized boolean isCheckedOut(String itemType, long id) {
		return checkedOut.containsKey(itemType + "/" + id);
	}

	public synchronized int getCheckIns(String itemType, long id) {
		return checkIns.getOrDefault(itemType + "/" + id, 0);
	}

	private long store(String itemType, Map<String, String> item) {
		long id = ++nextId;
		item.put(ID_FIELDS.get(itemType), Long.toString(id));
		items.computeIfAbsent(itemType, t -> new LinkedHashMap<Long, Map<String, String>>()).put(id, item);
		return id;
	}

	/** An item handle: type, id (null until posted), the values read or set, the session's user. */
	private static class ItemHandle {
		final String type;

		Long id;

		final Map<String, String> values = new LinkedHashMap<String, String>();

		final String user;

		ItemHandle(String type, Long id, String user) {
			this.type = type;
			this.id = id;
			this.user = user;
		}

		String key() {
			return type + "/" + id;
		}
	}

	private ItemHandle item(long handle) {
		return (ItemHandle) handles.get(handle);
	}

	/** Now as a COM date: days since 30 December 1899, local time. */
	private static double comDate(long millis) {
		return (millis + TimeZone.getDefault().getOffset(millis)) / 86400000.0 + 25569;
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

		public boolean doesProjectSupportVersioning(long client) {
			return true;
		}

		public String getIdeCustomization(long client) {
			return null;
		}

		public String getWorkflowInBase64(long client) {
			return null;
		}

		public String[] getUsersGroups(long client, String user) {
			return new String[0];
		}

		public String[] getRequirementTypeNames(long client) {
			synchronized (OtaServer.this) {
				return requirementTypes.keySet().toArray(new String[0]);
			}
		}

		public long getRequirementTypeIdFromName(long client, String name) {
			synchronized (OtaServer.this) {
				return requirementTypes.getOrDefault(name, -1L);
			}
		}

		public String[] getFieldsForTaskKind(long client, String itemType) {
			synchronized (OtaServer.this) {
				return fields.getOrDefault(itemType, Map.of()).keySet().toArray(new String[0]);
			}
		}

		/** The field at a position (from 1) of the item type's fields: a handle on its definition. */
		public long getField(long client, int index, String itemType) {
			synchronized (OtaServer.this) {
				List<Object[]> defs = new ArrayList<Object[]>(fields.getOrDefault(itemType, Map.of()).values());
				return index >= 1 && index <= defs.size() ? handle(defs.get(index - 1)) : 0;
			}
		}

		private Object[] field(long handle) {
			return (Object[]) handles.get(handle);
		}

		public String getFieldLabel(long field) {
			synchronized (OtaServer.this) {
				return (String) field(field)[0];
			}
		}

		public long getFieldType(long field) {
			synchronized (OtaServer.this) {
				return (Long) field(field)[1];
			}
		}

		public boolean isFieldRequired(long field) {
			synchronized (OtaServer.this) {
				return (Boolean) field(field)[2];
			}
		}

		public boolean isFieldReadOnly(long client, long field, String itemType, String user) {
			synchronized (OtaServer.this) {
				return (Boolean) field(field)[3];
			}
		}

		public boolean isFieldVisible(long field) {
			return true;
		}

		public boolean isFieldVerify(long field) {
			return false;
		}

		public boolean isFieldMultiValue(long field) {
			return false;
		}

		public String getFieldEditStyle(long field) {
			return "";
		}

		public String getFieldListName(long field) {
			synchronized (OtaServer.this) {
				return (String) field(field)[4];
			}
		}

		public boolean isFieldVisibleForRequirementType(long client, long typeId, String name) {
			return true;
		}

		public boolean isFieldRequiredForRequirementType(long client, long typeId, String name) {
			synchronized (OtaServer.this) {
				return (Boolean) fields.get("REQ").get(name)[2];
			}
		}

		/** The fields of the item type that take their values from a list. */
		public long getFieldList(long client, String itemType) {
			synchronized (OtaServer.this) {
				List<Object[]> withList = new ArrayList<Object[]>();
				for (Object[] field : fields.getOrDefault(itemType, Map.of()).values()) {
					if (field[4] != null) {
						withList.add(field);
					}
				}
				return handle(withList);
			}
		}

		public long getFieldFromList(long list, int index) {
			return getTreeFromList(list, index);
		}

		/** The root of the field's list. */
		public long getFieldListProperty(long field) {
			synchronized (OtaServer.this) {
				Node root = lists.get((String) field(field)[4]);
				return root == null ? 0 : handle(root);
			}
		}

		public String getTreeName(long node) {
			synchronized (OtaServer.this) {
				return ((Node) handles.get(node)).name;
			}
		}

		public long getTreeId(long node) {
			synchronized (OtaServer.this) {
				return ((Node) handles.get(node)).id;
			}
		}

		public long getTreeChildren(long node) {
			synchronized (OtaServer.this) {
				List<Node> children = ((Node) handles.get(node)).children;
				return children.isEmpty() ? 0 : handle(children);
			}
		}

		/** The element at a position (from 1) of a list, or 0 past its end. */
		public long getTreeFromList(long list, int index) {
			synchronized (OtaServer.this) {
				List<?> elements = (List<?>) handles.get(list);
				return index >= 1 && index <= elements.size() ? handle(elements.get(index - 1)) : 0;
			}
		}

		public void releaseTreeNode(long handle) {
			releaseList(handle);
		}

		public long getItem(long client, long id, String itemType) {
			synchronized (OtaServer.this) {
				if (!isConnectedToProject(client) || OtaServer.this.getItem(itemType, id) == null) {
					return 0;
				}
				ItemHandle item = new ItemHandle(itemType, id, sessions.get(client)[0]);
				item.values.putAll(OtaServer.this.getItem(itemType, id));
				return handle(item);
			}
		}

		public long createItem(long client, String itemType) {
			synchronized (OtaServer.this) {
				return isConnectedToProject(client) ? handle(new ItemHandle(itemType, null, sessions.get(client)[0]))
						: 0;
			}
		}

		public boolean refreshItem(long handle, String itemType) {
			synchronized (OtaServer.this) {
				ItemHandle item = item(handle);
				Map<String, String> stored = OtaServer.this.getItem(item.type, item.id);
				if (stored == null) {
					return false;
				}
				item.values.clear();
				item.values.putAll(stored);
				return true;
			}
		}

		public long getItemId(long handle, String itemType) {
			synchronized (OtaServer.this) {
				Long id = item(handle).id;
				return id == null ? 0 : id;
			}
		}

		public String getFieldValueAsString(long client, long handle, String name, String itemType,
				boolean stripHtml, boolean refresh) {
			synchronized (OtaServer.this) {
				return item(handle).values.get(name);
			}
		}

		/** Sets a field of the item; with update on, stores it (a versioned item must be checked out). */
		public boolean setFieldValue(long client, long handle, String name, String value, String itemType,
				boolean encode, boolean update) {
			synchronized (OtaServer.this) {
				ItemHandle item = item(handle);
				Object[] field = fields.getOrDefault(item.type, Map.of()).get(name);
				if (field == null || (Boolean) field[3]) {
					return false;
				}
				if (update && (isVersioned(item.type) && !item.user.equals(checkedOut.get(item.key())) || locked(item))) {
					return false;
				}
				item.values.put(name, value);
				if (update) {
					OtaServer.this.getItem(item.type, item.id).put(name, value);
				}
				return true;
			}
		}

		public boolean postItem(long handle, String itemType) {
			synchronized (OtaServer.this) {
				ItemHandle item = item(handle);
				if (item.id == null) {
					item.id = store(item.type, new LinkedHashMap<String, String>(item.values));
					item.values.putAll(OtaServer.this.getItem(item.type, item.id));
					return true;
				}
				if (locked(item) || isVersioned(item.type) && !item.user.equals(checkedOut.get(item.key()))) {
					return false;
				}
				OtaServer.this.getItem(item.type, item.id).putAll(item.values);
				return true;
			}
		}

		public boolean isItemLocked(long handle, String itemType) {
			synchronized (OtaServer.this) {
				return locked(item(handle));
			}
		}

		/** Checked out by another user. */
		private boolean locked(ItemHandle item) {
			String holder = checkedOut.get(item.key());
			return holder != null && !holder.equals(item.user);
		}

		private boolean isVersioned(String itemType) {
			return itemType.equals("REQ") || itemType.equals("TEST");
		}

		private boolean checkOut(long handle) {
			synchronized (OtaServer.this) {
				ItemHandle item = item(handle);
				if (item.id == null || checkedOut.containsKey(item.key())) {
					return false;
				}
				checkedOut.put(item.key(), item.user);
				return true;
			}
		}

		private boolean checkIn(long handle, boolean keep) {
			synchronized (OtaServer.this) {
				ItemHandle item = item(handle);
				if (item.id == null || !item.user.equals(checkedOut.get(item.key()))) {
					return false;
				}
				checkedOut.remove(item.key());
				if (keep) {
					checkIns.merge(item.key(), 1, Integer::sum);
				}
				return true;
			}
		}

		public boolean checkOutRequirement(long handle, String comment) {
			return checkOut(handle);
		}

		public boolean checkInRequirement(long handle, String comment) {
			return checkIn(handle, true);
		}

		public boolean undoCheckOutRequirement(long handle) {
			return checkIn(handle, false);
		}

		public boolean checkOutTest(long handle, String comment) {
			return checkOut(handle);
		}

		public boolean checkInTest(long handle, String comment) {
			return checkIn(handle, true);
		}

		public boolean undoCheckOutTest(long handle) {
			return checkIn(handle, false);
		}

		public boolean requirementHasRichContent(long handle) {
			synchronized (OtaServer.this) {
				return !item(handle).values.getOrDefault("RQ_REQ_RICH_CONTENT", "").isEmpty();
			}
		}

		public long[] getChildRequirements(long client, long parentId) {
			synchronized (OtaServer.this) {
				return items.getOrDefault("REQ", Map.of()).values().stream()
						.filter(r -> Long.toString(parentId).equals(r.get("RQ_FATHER_ID")))
						.mapToLong(r -> Long.parseLong(r.get("RQ_REQ_ID"))).toArray();
			}
		}

		public void releaseItem(long handle, String itemType) {
			releaseList(handle);
		}

		public void releaseField(long handle) {
			releaseList(handle);
		}

		/** The attachment factory of an item: a handle on its key. */
		public long getAttachmentFactory(long handle, String itemType) {
			synchronized (OtaServer.this) {
				ItemHandle item = item(handle);
				return item.id == null ? 0 : handle(item.key());
			}
		}

		public long getAttachmentsList(long factory) {
			synchronized (OtaServer.this) {
				return handle(new ArrayList<Object[]>(attachments.getOrDefault((String) handles.get(factory), List.of())));
			}
		}

		public long getAttachmentFromList(long list, int index) {
			return getReleaseFromList(list, index);
		}

		/** A new attachment of the factory's item, from the file at a Windows path. */
		public long createAttachment(long factory, String description, int type, String path) throws IOException {
			synchronized (OtaServer.this) {
				byte[] content = Files.readAllBytes(new File(path.replace('\\', File.separatorChar)).toPath());
				String name = path.substring(path.lastIndexOf('\\') + 1);
				return handle(new Object[] { handles.get(factory), new Object[] { ++nextId, name, description, content,
						comDate(System.currentTimeMillis()), type } });
			}
		}

		public boolean postAttachment(long handle) {
			synchronized (OtaServer.this) {
				Object[] pending = (Object[]) handles.get(handle);
				attachments.computeIfAbsent((String) pending[0], k -> new ArrayList<Object[]>()).add((Object[]) pending[1]);
				return true;
			}
		}

		private Object[] attachment(long handle) {
			Object[] value = (Object[]) handles.get(handle);
			return value[0] instanceof String ? (Object[]) value[1] : value;
		}

		/** ID, NAME, DESCRIPTION, FILESIZE, TYPE, MODIFIED, or FILE_PATH (where the attachment is cached). */
		public String getAttachmentProperty(long client, long handle, String property) throws IOException {
			synchronized (OtaServer.this) {
				Object[] attachment = attachment(handle);
				switch (property) {
				case "ID":
					return attachment[0].toString();
				case "NAME":
					return (String) attachment[1];
				case "DESCRIPTION":
					return (String) attachment[2];
				case "FILESIZE":
					return Integer.toString(((byte[]) attachment[3]).length);
				case "MODIFIED":
					return attachment[4].toString();
				case "TYPE":
					return attachment[5].toString();
				case "FILE_PATH":
					return new File(cacheDirectory(), (String) attachment[1]).getPath();
				default:
					throw new RemoteException("No attachment property " + property);
				}
			}
		}

		/** Writes the attachment's content into the cache folder; returns the folder. */
		public String cacheAttachmentLocally(long handle) throws IOException {
			synchronized (OtaServer.this) {
				Object[] attachment = attachment(handle);
				Files.write(new File(cacheDirectory(), (String) attachment[1]).toPath(), (byte[]) attachment[3]);
				return cacheDirectory().getPath();
			}
		}

		private File cacheDirectory() throws IOException {
			if (cacheDirectory == null) {
				cacheDirectory = Files.createTempDirectory("ota-cache").toFile();
			}
			return cacheDirectory;
		}

		public void releaseAttachment(long handle) {
			releaseList(handle);
		}

		public void releaseAttachmentFactory(long handle) {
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
