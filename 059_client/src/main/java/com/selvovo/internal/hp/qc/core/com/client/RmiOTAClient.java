/*
 * Forwards operations to a remote IRemoteOTAClient object that it looks up by service name in the
 * RMI registry on the local host. Each public method builds an anonymous
 * SingleThreadedRemoteOperation. Its execute() fetches the stub through getRemoteClient() and
 * invokes the remote method of the same name, and run() returns the result. getRemoteClient()
 * caches the stub per instance and counts calls in a static counter that all instances share. Once
 * that counter reaches the limit read from a system property at class load, every call fails with
 * RemoteException until reset() clears both the stub and the counter.
 */
package com.selvovo.internal.hp.qc.core.com.client;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.hp.qc.rmi.IOTAClient;
import com.selvovo.hp.qc.rmi.IRemoteOTAClient;
import com.selvovo.hp.qc.rmi.QCException;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class RmiOTAClient implements IOTAClient {

	/**
	 * System property read once, in the static initializer below, when the class loads; changing
	 * it afterwards has no effect on maxTotalCalls.
	 */
	private static final String PROP_MAX_CALLS_BEFORE_RESTART = "com.selvovo.hp.qc.rmi.maxCallsBeforeRestart";
	/**
	 * Calls counted since the last reset(). It is static, so every RmiOTAClient instance adds to
	 * the same count, and reset() on any one instance zeroes it for all of them.
	 */
	private static int totalCalls = 0;
	/**
	 * Call limit checked in getRemoteClient(); any value of 0 or less, including this default of
	 * -1, disables the check. A property value that parses is clamped to at least 100.
	 */
	private static int maxTotalCalls = -1;

	static {
		// When the property is absent the limit stays at -1, so calls are never capped.
		String property = System.getProperty(PROP_MAX_CALLS_BEFORE_RESTART);
		if (property != null) {
			try {
				// Worked values: "50" and "-5" both become 100 through Math.max, and "500" stays
				// 500. Any value that parses therefore turns the limit on, and the INFO entry
				// records the clamped value actually used.
				maxTotalCalls = Math.max(100, Integer.parseInt(property));
				TasktopStatusHandler.log(new Status(Status.INFO, "com.selvovo.hp.qc.core.com.client",
						NLS.bind(
								Messages.RmiOTAClient_Remote_QC_client_will_restart_after_every_X_calls,
								maxTotalCalls)));
			} catch (NumberFormatException nfe) {
				// A non-numeric value such as "abc", or a number beyond int range, throws
				// NumberFormatException. The error is logged with the property name and the raw
				// text, and maxTotalCalls keeps -1, so no limit applies.
				TasktopStatusHandler.log(new Status(Status.ERROR, "com.selvovo.hp.qc.core.com.client",
						NLS.bind(
								Messages.RmiOTAClient_Could_not_parse_XY_ignoring,
								PROP_MAX_CALLS_BEFORE_RESTART, property), nfe));
			}
		}
	}

	/**
	 * Cached stub: null until the first successful lookup and again after reset(). It is only read
	 * and written inside the synchronized getRemoteClient() and reset().
	 */
	private IRemoteOTAClient client;
	/**
	 * Registry binding name, fixed for the instance's life, so a lookup after reset() binds to the
	 * same name again.
	 */
	private final String serviceName;

	/**
	 * No registry contact happens here; the lookup is deferred to the first remote call.
	 */
	public RmiOTAClient(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Drops the cached stub so the next getRemoteClient() performs a fresh registry lookup, and
	 * zeroes the shared counter. This is the only way to get past the limit once it is reached. It
	 * makes no remote call itself, so it neither counts nor can fail remotely.
	 */
	@Override
	public synchronized void reset() {
		this.client = null;
		totalCalls = 0;
	}

	/**
	 * Each execute() below calls this exactly once, so every operation counts as one call even if
	 * the remote invocation afterwards fails. The check runs before the increment: with a limit of
	 * 100, calls 1 to 100 pass and leave the counter at 100. Call 101 then throws without
	 * incrementing, and so does every later call until reset(). The lock covers only the check,
	 * the lookup and the count; the stub it returns is used after the lock is released.
	 */
	protected synchronized IRemoteOTAClient getRemoteClient() throws RemoteException {
		// The first condition lets a limit of 0 or less, including the default -1, skip the check
		// entirely. The exception message reports the current count, which equals the limit at the
		// moment it first trips.
		if (maxTotalCalls > 0 && totalCalls >= maxTotalCalls) {
			// trigger a restart
			throw new RemoteException(NLS.bind(Messages.RmiOTAClient_Reached_QC_client_calls_limit_of_X, totalCalls));
		}

		// The lookup runs only when no stub is cached, that is on first use or after reset().
		if (client == null) {
			// getRegistry with only a port refers to the registry on the local host and does not
			// connect by itself. The first network contact is the lookup below, so an unreachable
			// registry surfaces there as a RemoteException.
			Registry registry = LocateRegistry.getRegistry(RMIClientUtil.getRegistryPort());
			try {
				client = (IRemoteOTAClient) registry.lookup(serviceName);
			} catch (NotBoundException e) {
				// NotBoundException is rewrapped so execute() implementations need only declare
				// RemoteException; the message and cause are kept. client stays null, so the next
				// call tries the lookup again.
				throw new RemoteException(e.getMessage(), e);
			}
		}
		// A call is counted only once a stub is available; a failed lookup throws before this line
		// and leaves the counter unchanged.
		totalCalls++;
		return client;
	}

	/**
	 * Template for every wrapper that follows: an anonymous SingleThreadedRemoteOperation defines
	 * execute(), and run() carries it out. This method declares only QCException, so any checked
	 * exception that run() lets through must be a QCException.
	 */
	@Override
	public String getOTAVersion() throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				// getRemoteClient() is called inside execute(), not before run(), so the limit
				// check and a failed lookup raise their RemoteException within the operation that
				// run() handles.
				return getRemoteClient().getOTAVersion();

			}

		}.run();

	}

	/**
	 * The parameters are final because the anonymous class captures them. The returned long is
	 * handed back unchanged, and this class never interprets it.
	 */
	@Override
	public long login(final String server, final String userName, final String password) throws QCException {

		// The Long result is auto-unboxed into the primitive return type. If run() returned null,
		// the unboxing would throw NullPointerException; the same holds for every Long, Boolean
		// and Double wrapper below.
		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().login(server, userName, password);

			}

		}.run();

	}

	/**
	 * Takes the same three arguments as login but forwards them to a different remote method;
	 * nothing is logged locally.
	 */
	@Override
	public long loginWithLogging(final String server, final String userName, final String password)
			throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().loginWithLogging(server, userName, password);

			}

		}.run();

	}

	/**
	 * The Boolean from the remote side is unboxed and returned; this class takes no action of its
	 * own on false.
	 */
	@Override
	public boolean connect(final long otaConnection, final String domainName, final String projectName)
			throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().connect(otaConnection, domainName, projectName);

			}

		}.run();

	}

	/**
	 * Even a status query goes through getRemoteClient(), so it counts toward the limit and fails
	 * like any other call once the limit is reached.
	 */
	@Override
	public boolean isConnectedAndLoggedIn(final long otaConnection) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().isConnectedAndLoggedIn(otaConnection);

			}

		}.run();

	}

	@Override
	public boolean isConnectedToProject(final long otaConnection) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().isConnectedToProject(otaConnection);

			}

		}.run();

	}

	/**
	 * A Void operation must still return a value from execute(), hence null. The outer method
	 * ignores run()'s result.
	 */
	@Override
	public void disconnect(final long otaConnection) throws QCException {

		new SingleThreadedRemoteOperation<Void>() {

			@Override
			protected Void execute() throws RemoteException {
				// The stub is fetched and used in one expression, so a limit failure means
				// disconnect is never sent.
				getRemoteClient().disconnect(otaConnection);
				return null;

			}

		}.run();

	}

	/**
	 * If no stub is cached, the lookup happens first, so stop() both counts as a call and may
	 * contact the registry. The cached stub is not cleared here, so a later call reuses it unless
	 * reset() is called.
	 */
	@Override
	public void stop() throws QCException {

		new SingleThreadedRemoteOperation<Void>() {

			@Override
			protected Void execute() throws RemoteException {
				getRemoteClient().stop();
				return null;

			}

		}.run();

	}

	@Override
	public String getFavoriteQueryString(final long otaConnection, final String qcTaskKind, final String favoriteName)
			throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getFavoriteQueryString(otaConnection, qcTaskKind, favoriteName);

			}

		}.run();

	}

	/**
	 * The array returned by the remote side is passed straight to the caller; this class keeps no
	 * reference to it.
	 */
	@Override
	public String[] getFavoriteQueries(final long otaConnection, final String qcTaskKind) throws QCException {

		return new SingleThreadedRemoteOperation<String[]>() {

			@Override
			protected String[] execute() throws RemoteException {
				return getRemoteClient().getFavoriteQueries(otaConnection, qcTaskKind);

			}

		}.run();

	}

	@Override
	public String[] getFavoriteQueriesWithLogging(final long otaConnection, final String qcTaskKind) throws QCException {

		return new SingleThreadedRemoteOperation<String[]>() {

			@Override
			protected String[] execute() throws RemoteException {
				return getRemoteClient().getFavoriteQueriesWithLogging(otaConnection, qcTaskKind);

			}

		}.run();

	}

	/**
	 * The filter value is forwarded as given; this class performs no checks on the long values it
	 * passes along.
	 */
	@Override
	public long getItems(final long filterReference) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getItems(filterReference);

			}

		}.run();

	}

	@Override
	public long getItemCount(final long list) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getItemCount(list);

			}

		}.run();

	}

	/**
	 * The index is forwarded without a range check here. Whether an out-of-range index fails, and
	 * how, is decided by the remote implementation.
	 */
	@Override
	public long getItemFromList(final long list, final int index, final String qcTaskKind) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getItemFromList(list, index, qcTaskKind);

			}

		}.run();

	}

	@Override
	public long getItemId(final long entityReference, final String qcTaskKind) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getItemId(entityReference, qcTaskKind);

			}

		}.run();

	}

	@Override
	public long getFilter(final long otaConnection, final String qcTaskKind) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getFilter(otaConnection, qcTaskKind);

			}

		}.run();

	}

	@Override
	public boolean setCrossFilter(final long filter, final String name, final String value) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().setCrossFilter(filter, name, value);

			}

		}.run();

	}

	@Override
	public boolean setFilter(final long filter, final String name, final String value) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().setFilter(filter, name, value);

			}

		}.run();

	}

	/**
	 * The Double is unboxed to double and returned exactly as the remote side produced it; no date
	 * conversion takes place in this class.
	 */
	@Override
	public double getFieldValueAsDate(final long entityPointer, final String fieldName, final String qcTaskKind)
			throws QCException {

		return new SingleThreadedRemoteOperation<Double>() {

			@Override
			protected Double execute() throws RemoteException {
				return getRemoteClient().getFieldValueAsDate(entityPointer, fieldName, qcTaskKind);

			}

		}.run();

	}

	@Override
	public String getSubjectFieldValue(final long entityPointer, final String fieldName, final String qcTaskKind)
			throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getSubjectFieldValue(entityPointer, fieldName, qcTaskKind);

			}

		}.run();

	}

	@Override
	public long getDefectReleaseFieldId(final long entityPointer, final String fieldName) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getDefectReleaseFieldId(entityPointer, fieldName);

			}

		}.run();

	}

	@Override
	public long getRequirementReleaseFieldCount(final long entityPointer, final String fieldName) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getRequirementReleaseFieldCount(entityPointer, fieldName);

			}

		}.run();

	}

	@Override
	public long getRequirementReleaseFieldId(final long entityPointer, final String fieldName, final int index)
			throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getRequirementReleaseFieldId(entityPointer, fieldName, index);

			}

		}.run();

	}

	@Override
	public long getDefectCycleFieldId(final long entityPointer, final String fieldName) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getDefectCycleFieldId(entityPointer, fieldName);

			}

		}.run();

	}

	@Override
	public long getRequirementCycleFieldCount(final long entityPointer, final String fieldName) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getRequirementCycleFieldCount(entityPointer, fieldName);

			}

		}.run();

	}

	@Override
	public long getRequirementCycleFieldId(final long entityPointer, final String fieldName, final int index)
			throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getRequirementCycleFieldId(entityPointer, fieldName, index);

			}

		}.run();

	}

	/**
	 * All six arguments, including both flags, are forwarded in the same order. This class
	 * performs neither the stripping nor the validation the flag names describe; it only passes
	 * the values on.
	 */
	@Override
	public String getFieldValueAsString(final long otaConnection, final long entityPointer, final String fieldName,
			final String qcTaskKind, final boolean stripHtml, final boolean validateSuccess) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getFieldValueAsString(otaConnection, entityPointer, fieldName, qcTaskKind,
						stripHtml, validateSuccess);

			}

		}.run();

	}

	@Override
	public boolean refreshItem(final long entityPointer, final String qcTaskKind) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().refreshItem(entityPointer, qcTaskKind);

			}

		}.run();

	}

	/**
	 * One remote invocation per execute(); the result flag is returned to the caller without local
	 * interpretation.
	 */
	@Override
	public boolean deleteItem(final long otaConnection, final long id, final String qcTaskKind) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().deleteItem(otaConnection, id, qcTaskKind);

			}

		}.run();

	}

	@Override
	public long getItem(final long otaConnection, final long id, final String qcTaskKind) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getItem(otaConnection, id, qcTaskKind);

			}

		}.run();

	}

	@Override
	public String[] getFieldsForTaskKind(final long otaConnection, final String qcTaskKind) throws QCException {

		return new SingleThreadedRemoteOperation<String[]>() {

			@Override
			protected String[] execute() throws RemoteException {
				return getRemoteClient().getFieldsForTaskKind(otaConnection, qcTaskKind);

			}

		}.run();

	}

	/**
	 * The int index and the task kind are forwarded together; the returned long is opaque here and
	 * only ever passed back to the caller.
	 */
	@Override
	public long getField(final long otaConnection, final int index, final String qcTaskKind) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getField(otaConnection, index, qcTaskKind);

			}

		}.run();

	}

	/**
	 * The field wrappers from here on each take one field value and ask the remote side about it.
	 * Each one counts separately toward the call limit, so reading several properties of a field
	 * costs several calls.
	 */
	@Override
	public boolean isFieldVerify(final long fieldPointer) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().isFieldVerify(fieldPointer);

			}

		}.run();

	}

	@Override
	public boolean isFieldVisible(final long fieldPointer) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().isFieldVisible(fieldPointer);

			}

		}.run();

	}

	@Override
	public boolean isFieldRequired(final long fieldPointer) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().isFieldRequired(fieldPointer);

			}

		}.run();

	}

	@Override
	public String getFieldLabel(final long fieldPointer) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getFieldLabel(fieldPointer);

			}

		}.run();

	}

	@Override
	public long getFieldType(final long fieldPointer) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getFieldType(fieldPointer);

			}

		}.run();

	}

	@Override
	public String getFieldEditStyle(final long fieldPointer) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getFieldEditStyle(fieldPointer);

			}

		}.run();

	}

	@Override
	public String getFieldListName(final long fieldPointer) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getFieldListName(fieldPointer);

			}

		}.run();

	}

	/**
	 * userName is forwarded as an argument; no comparison with the logged-in user takes place
	 * locally.
	 */
	@Override
	public boolean isFieldReadOnly(final long otaConnection, final long fieldPointer, final String qcTaskKind,
			final String userName) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().isFieldReadOnly(otaConnection, fieldPointer, qcTaskKind, userName);

			}

		}.run();

	}

	@Override
	public boolean isFieldMultiValue(final long fieldPointer) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().isFieldMultiValue(fieldPointer);

			}

		}.run();

	}

	/**
	 * Returns a long from the remote side and is otherwise identical in shape to the other Long
	 * wrappers.
	 */
	@Override
	public long getFieldList(final long otaConnection, final String qcTaskKind) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getFieldList(otaConnection, qcTaskKind);

			}

		}.run();

	}

	@Override
	public long getFieldFromList(final long listsPointer, final int index) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getFieldFromList(listsPointer, index);

			}

		}.run();

	}

	@Override
	public long getFieldListProperty(final long listPointer) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getFieldListProperty(listPointer);

			}

		}.run();

	}

	/**
	 * Tree wrappers return names, ids, children and list entries for a node value that the caller
	 * supplies; none of them caches results, so repeated queries repeat remote calls.
	 */
	@Override
	public String getTreeName(final long treeNode) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getTreeName(treeNode);

			}

		}.run();

	}

	@Override
	public long getTreeId(final long treeNode) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getTreeId(treeNode);

			}

		}.run();

	}

	@Override
	public long getTreeFromList(final long listItems, final int index) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getTreeFromList(listItems, index);

			}

		}.run();

	}

	@Override
	public long getTreeChildren(final long treeNode) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getTreeChildren(treeNode);

			}

		}.run();

	}

	/**
	 * Same shape as the other wrappers: one call through getRemoteClient() inside execute(),
	 * counted once.
	 */
	public String getFilterText(final long filterPointer) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getFilterText(filterPointer);

			}

		}.run();

	}

	@Override
	public long getCustomizationListNodes(final long otaConnection, final String nodeName) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getCustomizationListNodes(otaConnection, nodeName);

			}

		}.run();

	}

	/**
	 * The date arrives already as a double and is forwarded unchanged. postChanges is passed
	 * through, so any decision on saving is made remotely.
	 */
	@Override
	public boolean setDateFieldValue(final long otaConnection, final long itemPointer, final String fieldName,
			final double longToComDate, final String taskKindString, final boolean postChanges) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().setDateFieldValue(otaConnection, itemPointer, fieldName, longToComDate,
						taskKindString, postChanges);

			}

		}.run();

	}

	/**
	 * Seven arguments are forwarded positionally. Several share the type String and two share
	 * boolean, so swapping two of them would still compile; keep the order matching the remote
	 * signature.
	 */
	@Override
	public boolean setFieldValue(final long otaConnection, final long itemPointer, final String fieldName,
			final String fieldValueString, final String taskKindString, final boolean stripHtml,
			final boolean postChanges) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().setFieldValue(otaConnection, itemPointer, fieldName, fieldValueString,
						taskKindString, stripHtml, postChanges);

			}

		}.run();

	}

	/**
	 * The requirement type id is a long supplied by the caller, possibly obtained from
	 * getRequirementTypeIdFromName; this class does not map names to ids itself.
	 */
	@Override
	public boolean isFieldVisibleForRequirementType(final long otaConnection, final long requirementTypeId,
			final String fieldName) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().isFieldVisibleForRequirementType(otaConnection, requirementTypeId, fieldName);

			}

		}.run();

	}

	@Override
	public boolean isFieldRequiredForRequirementType(final long otaConnection, final long requirementTypeId,
			final String fieldName) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().isFieldRequiredForRequirementType(otaConnection, requirementTypeId, fieldName);

			}

		}.run();

	}

	@Override
	public String[] getRequirementTypeNames(final long otaConnection) throws QCException {

		return new SingleThreadedRemoteOperation<String[]>() {

			@Override
			protected String[] execute() throws RemoteException {
				return getRemoteClient().getRequirementTypeNames(otaConnection);

			}

		}.run();

	}

	@Override
	public long getRequirementTypeIdFromName(final long otaConnection, final String name) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getRequirementTypeIdFromName(otaConnection, name);

			}

		}.run();

	}

	/**
	 * The attachment wrappers that follow all forward caller-held long values; this class tracks
	 * none of them, so pairing each creation or retrieval with the matching release call is the
	 * caller's responsibility.
	 */
	@Override
	public long getAttachmentFactory(final long entityPointer, final String entityTypeName) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getAttachmentFactory(entityPointer, entityTypeName);

			}

		}.run();

	}

	@Override
	public long getAttachmentsList(final long attachmentFactoryPtr) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getAttachmentsList(attachmentFactoryPtr);

			}

		}.run();

	}

	@Override
	public long getAttachmentFromList(final long attachmentsList, final int index) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getAttachmentFromList(attachmentsList, index);

			}

		}.run();

	}

	@Override
	public String getAttachmentProperty(final long otaConnection, final long attachmentPointer,
			final String propertyName) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getAttachmentProperty(otaConnection, attachmentPointer, propertyName);

			}

		}.run();

	}

	/**
	 * The returned String comes from the remote side; this class reads and writes no files.
	 */
	@Override
	public String cacheAttachmentLocally(final long attachmentPointer) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().cacheAttachmentLocally(attachmentPointer);

			}

		}.run();

	}

	/**
	 * The file path is forwarded as a plain String. This class does not open the file, so the path
	 * is interpreted by the remote implementation.
	 */
	@Override
	public long createAttachment(final long attachmentFactoryPtr, final String description, final int type,
			final String filePath) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().createAttachment(attachmentFactoryPtr, description, type, filePath);

			}

		}.run();

	}

	@Override
	public boolean postAttachment(final long attachmentPointer) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().postAttachment(attachmentPointer);

			}

		}.run();

	}

	/**
	 * Release and cycle queries below each count one call; iterating over a list therefore adds
	 * one call per element accessed.
	 */
	@Override
	public long getReleases(final long otaConnection) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getReleases(otaConnection);

			}

		}.run();

	}

	@Override
	public long getReleaseFromList(final long releases, final int index) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getReleaseFromList(releases, index);

			}

		}.run();

	}

	@Override
	public long getReleaseId(final long release) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getReleaseId(release);

			}

		}.run();

	}

	@Override
	public String getReleaseName(final long release) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getReleaseName(release);

			}

		}.run();

	}

	@Override
	public long getFolderForRelease(final long release) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getFolderForRelease(release);

			}

		}.run();

	}

	@Override
	public String getReleaseFolderName(final long releaseFolder) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getReleaseFolderName(releaseFolder);

			}

		}.run();

	}

	@Override
	public long getReleaseFolderParent(final long releaseFolder) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getReleaseFolderParent(releaseFolder);

			}

		}.run();

	}

	/**
	 * Cycle lookups mirror the release lookups above, with their own remote methods and no shared
	 * state beyond the call counter.
	 */
	@Override
	public long getCycles(final long otaConnection) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getCycles(otaConnection);

			}

		}.run();

	}

	@Override
	public long getCycleFromList(final long cycles, final int index) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getCycleFromList(cycles, index);

			}

		}.run();

	}

	@Override
	public long getCycleId(final long cycle) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getCycleId(cycle);

			}

		}.run();

	}

	@Override
	public String getCycleName(final long cycle) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getCycleName(cycle);

			}

		}.run();

	}

	@Override
	public long getCycleReleaseId(final long cycle) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getCycleReleaseId(cycle);

			}

		}.run();

	}

	/**
	 * The ids array is an RMI argument and is therefore serialized. Changes the remote side makes
	 * to its copy are not visible in the caller's array.
	 */
	@Override
	public boolean setReleaseOrCycle(final long otaConnection, final long itemPointer, final String fieldName,
			final long[] ids, final String taskKindString, final boolean isRelease, final boolean postChanges)
			throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				// Arguments go out in the same order as declared; isRelease is forwarded as a
				// flag, and this class does not branch on it.
				return getRemoteClient().setReleaseOrCycle(otaConnection, itemPointer, fieldName, ids, taskKindString,
						isRelease, postChanges);

			}

		}.run();

	}

	/**
	 * Creation and posting are separate remote calls here, so each counts toward the limit, and a
	 * limit failure between them can leave a created item unposted.
	 */
	@Override
	public long createItem(final long otaConnection, final String qcTaskKind) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().createItem(otaConnection, qcTaskKind);

			}

		}.run();

	}

	@Override
	public boolean postItem(final long itemPointer, final String qcTaskKind) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().postItem(itemPointer, qcTaskKind);

			}

		}.run();

	}

	@Override
	public String getIdeCustomization(final long otaConnection) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getIdeCustomization(otaConnection);

			}

		}.run();

	}

	@Override
	public String getWorkflowInBase64(final long otaConnection) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getWorkflowInBase64(otaConnection);

			}

		}.run();

	}

	@Override
	public boolean requirementHasRichContent(final long itemPointer) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().requirementHasRichContent(itemPointer);

			}

		}.run();

	}

	/**
	 * The user name array comes back as returned by the remote side, with no sorting or filtering
	 * here.
	 */
	@Override
	public String[] getUserNames(final long otaConnection) throws QCException {
		return new SingleThreadedRemoteOperation<String[]>() {

			@Override
			protected String[] execute() throws RemoteException {
				return getRemoteClient().getUserNames(otaConnection);

			}

		}.run();
	}

	@Override
	public String getUserDisplayName(final long otaConnection, final String username) throws QCException {
		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getUserDisplayName(otaConnection, username);

			}

		}.run();
	}

	/**
	 * The operation is typed Object, so the result is cast back here. Casting null yields null
	 * without error, while any value that is not a long[] would throw ClassCastException.
	 */
	@Override
	public long[] getChildRequirements(final long otaConnection, final long itemId) throws QCException {
		return (long[]) new SingleThreadedRemoteOperation<Object>() {

			@Override
			protected Object execute() throws RemoteException {
				return getRemoteClient().getChildRequirements(otaConnection, itemId);

			}

		}.run();
	}

	@Override
	public boolean moveRequirement(final long itemPointer, final long fatherId, final long orderId) throws QCException {
		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().moveRequirement(itemPointer, fatherId, orderId);

			}

		}.run();
	}

	/**
	 * Check-in, check-out and undo are independent remote calls. This class records nothing about
	 * which items are checked out, so matching them up is left to the caller.
	 */
	@Override
	public boolean checkInTest(final long itemPointer, final String comment) throws QCException {
		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().checkInTest(itemPointer, comment);

			}

		}.run();
	}

	@Override
	public boolean undoCheckOutTest(final long itemPointer) throws QCException {
		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().undoCheckOutTest(itemPointer);

			}

		}.run();
	}

	@Override
	public boolean checkOutTest(final long itemPointer, final String comment) throws QCException {
		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().checkOutTest(itemPointer, comment);

			}

		}.run();
	}

	@Override
	public boolean checkInRequirement(final long itemPointer, final String comment) throws QCException {
		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().checkInRequirement(itemPointer, comment);

			}

		}.run();
	}

	@Override
	public boolean undoCheckOutRequirement(final long itemPointer) throws QCException {
		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().undoCheckOutRequirement(itemPointer);

			}

		}.run();
	}

	@Override
	public boolean checkOutRequirement(final long itemPointer, final String comment) throws QCException {
		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().checkOutRequirement(itemPointer, comment);

			}

		}.run();
	}

	@Override
	public boolean doesProjectSupportVersioning(final long otaConection) throws QCException {
		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().doesProjectSupportVersioning(otaConection);

			}

		}.run();
	}

	/**
	 * Counts toward the limit like every query. Polling this repeatedly uses up the allowance and
	 * eventually forces a reset().
	 */
	@Override
	public boolean isLoggedIn(final long otaConnection) throws QCException {
		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().isLoggedIn(otaConnection);

			}

		}.run();
	}

	/**
	 * Returns the domain names as received; getProjects below takes one of these names as its
	 * domainName argument, forwarded unchecked.
	 */
	@Override
	public String[] getDomains(final long otaConnection) throws QCException {
		return new SingleThreadedRemoteOperation<String[]>() {

			@Override
			protected String[] execute() throws RemoteException {
				return getRemoteClient().getDomains(otaConnection);

			}

		}.run();
	}

	@Override
	public String[] getProjects(final long otaConnection, final String domainName) throws QCException {
		return new SingleThreadedRemoteOperation<String[]>() {

			@Override
			protected String[] execute() throws RemoteException {
				return getRemoteClient().getProjects(otaConnection, domainName);

			}

		}.run();
	}

	@Override
	public String[] getUsersGroups(final long otaConnection, final String userName) throws QCException {
		return new SingleThreadedRemoteOperation<String[]>() {

			@Override
			protected String[] execute() throws RemoteException {
				return getRemoteClient().getUsersGroups(otaConnection, userName);

			}

		}.run();
	}

	/**
	 * The release wrappers return nothing, so their only failure signal is the QCException that
	 * run() may throw. They also count toward the limit, so they fail once it is reached.
	 */
	@Override
	public void releaseList(final long itemListReference) throws QCException {

		new SingleThreadedRemoteOperation<Void>() {

			@Override
			protected Void execute() throws RemoteException {
				// The list value is forwarded as is; this class does not track which values were
				// already released.
				getRemoteClient().releaseList(itemListReference);
				return null;
			}

		}.run();

	}

	@Override
	public void releaseFilter(final long filterPointer) throws QCException {

		new SingleThreadedRemoteOperation<Void>() {

			@Override
			protected Void execute() throws RemoteException {
				getRemoteClient().releaseFilter(filterPointer);
				return null;
			}

		}.run();

	}

	@Override
	public void releaseItem(final long entityReference, final String qcTaskKind) throws QCException {

		new SingleThreadedRemoteOperation<Void>() {

			@Override
			protected Void execute() throws RemoteException {
				getRemoteClient().releaseItem(entityReference, qcTaskKind);
				return null;
			}

		}.run();

	}

	@Override
	public void releaseTreeNode(final long treeNode) throws QCException {

		new SingleThreadedRemoteOperation<Void>() {

			@Override
			protected Void execute() throws RemoteException {
				getRemoteClient().releaseTreeNode(treeNode);
				return null;
			}

		}.run();

	}

	/**
	 * Each of these release variants calls a distinct remote method while sharing the same
	 * parameter shape.
	 */
	@Override
	public void releaseRelease(final long treeNode) throws QCException {

		new SingleThreadedRemoteOperation<Void>() {

			@Override
			protected Void execute() throws RemoteException {
				getRemoteClient().releaseRelease(treeNode);
				return null;
			}

		}.run();

	}

	@Override
	public void releaseReleaseFolder(final long treeNode) throws QCException {

		new SingleThreadedRemoteOperation<Void>() {

			@Override
			protected Void execute() throws RemoteException {
				getRemoteClient().releaseReleaseFolder(treeNode);
				return null;
			}

		}.run();

	}

	@Override
	public void releaseCycle(final long treeNode) throws QCException {

		new SingleThreadedRemoteOperation<Void>() {

			@Override
			protected Void execute() throws RemoteException {
				getRemoteClient().releaseCycle(treeNode);
				return null;
			}

		}.run();

	}

	@Override
	public void releaseAttachment(final long treeNode) throws QCException {

		new SingleThreadedRemoteOperation<Void>() {

			@Override
			protected Void execute() throws RemoteException {
				getRemoteClient().releaseAttachment(treeNode);
				return null;
			}

		}.run();

	}

	@Override
	public void releaseAttachmentFactory(final long treeNode) throws QCException {

		new SingleThreadedRemoteOperation<Void>() {

			@Override
			protected Void execute() throws RemoteException {
				getRemoteClient().releaseAttachmentFactory(treeNode);
				return null;
			}

		}.run();

	}

	@Override
	public void releaseField(final long treeNode) throws QCException {

		new SingleThreadedRemoteOperation<Void>() {

			@Override
			protected Void execute() throws RemoteException {
				getRemoteClient().releaseField(treeNode);
				return null;
			}

		}.run();

	}

	/**
	 * The favorites wrappers below take caller-held long values, like the others; the connection
	 * argument here is named connectionPointer, unlike most methods, but is forwarded the same
	 * way.
	 */
	@Override
	public long getFavoriteList(final long connectionPointer, final long filterPointer) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getFavoriteList(connectionPointer, filterPointer);

			}

		}.run();

	}

	@Override
	public long getFavoriteFromList(final long listPointer, final int index) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getFavoriteFromList(listPointer, index);

			}

		}.run();

	}

	@Override
	public String getFavoriteName(final long favoritePointer) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getFavoriteName(favoritePointer);

			}

		}.run();

	}

	@Override
	public long getFavoriteId(final long favoritePointer) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getFavoriteId(favoritePointer);

			}

		}.run();

	}

	@Override
	public long getFavoriteParentId(final long favoritePointer) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getFavoriteParentId(favoritePointer);

			}

		}.run();

	}

	@Override
	public String getFavoriteFilterText(final long favoritePointer) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getFavoriteFilterText(favoritePointer);

			}

		}.run();

	}

	@Override
	public long getFavoriteFolderList(final long otaConnection, final long filterPointer) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getFavoriteFolderList(otaConnection, filterPointer);

			}

		}.run();

	}

	/**
	 * Unlike the other list accessors, this takes only the list value and no index, forwarding it
	 * to the remote method of the same name.
	 */
	@Override
	public long getFirstFavoriteFolderFromList(final long favoriteListPointer) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getFirstFavoriteFolderFromList(favoriteListPointer);

			}

		}.run();

	}

	@Override
	public String getFavoriteFolderName(final long favoriteFolderPointer) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getFavoriteFolderName(favoriteFolderPointer);

			}

		}.run();

	}

	@Override
	public long getFavoriteFolderParentId(final long favoriteFolderPointer) throws QCException {

		return new SingleThreadedRemoteOperation<Long>() {

			@Override
			protected Long execute() throws RemoteException {
				return getRemoteClient().getFavoriteFolderParentId(favoriteFolderPointer);

			}

		}.run();

	}

	/**
	 * Both long arguments are forwarded, and the resulting String is returned untouched.
	 */
	@Override
	public String getImageBasePath(final long otaConnection, final long itemPointer) throws QCException {

		return new SingleThreadedRemoteOperation<String>() {

			@Override
			protected String execute() throws RemoteException {
				return getRemoteClient().getImageBasePath(otaConnection, itemPointer);

			}

		}.run();

	}

	/**
	 * The last wrapper follows the same pattern: one getRemoteClient() call, counted once, with
	 * the Boolean unboxed into the return value.
	 */
	@Override
	public boolean isItemLocked(final long itemPointer, final String qcTaskKind) throws QCException {

		return new SingleThreadedRemoteOperation<Boolean>() {

			@Override
			protected Boolean execute() throws RemoteException {
				return getRemoteClient().isItemLocked(itemPointer, qcTaskKind);

			}

		}.run();
	}
}
