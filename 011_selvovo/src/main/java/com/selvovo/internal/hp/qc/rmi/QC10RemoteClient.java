/*
 * Exposes the native client's operations through the IRemoteOTAClient interface. Each method first
 * confirms through checkDll that the native library loaded, then passes its arguments unchanged to
 * the matching static method of OTA10NativeClient and returns that result. Handles returned by
 * login and loginWithLogging are recorded in a set, removed again by disconnect and cleared by
 * stop, and getConnections exposes that set. The forwarding methods are synchronized on the
 * instance, so concurrent remote calls reach the native layer one at a time and the set is changed
 * here only under that lock. A group of favorite and image-path methods never forwards and always
 * fails with an unsupported-operation cause.
 */
package com.selvovo.internal.hp.qc.rmi;

import com.selvovo.hp.qc.rmi.IRemoteOTAClient;
import com.selvovo.hp.qc.rmi.QCNativeLoadException;
import com.selvovo.internal.hp.qc.core.com.OTA10NativeClient;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

/**
 * Methods marked final cannot be overridden by a subclass; the rest, including checkDll, can be,
 * so a subclass may change how those calls or the load check behave.
 */
public class QC10RemoteClient implements IRemoteOTAClient {

	/**
	 * Holds the connection handles opened through this instance that have not yet been
	 * disconnected or cleared by stop. Because it is a set, a handle returned twice by the native
	 * login is stored once, and disconnecting an unknown handle leaves it unchanged.
	 */
	private final Set<Long> connections = new HashSet<Long>();

	/**
	 * Returns the set itself rather than a copy, so the caller sees later logins and disconnects.
	 * Unlike the methods that change the set, this method is not synchronized.
	 */
	public Set<Long> getConnections() {
		return connections;
	}

	/**
	 * Needs no connection handle. Like the other methods, it throws from checkDll before reaching
	 * the native layer when the library load failed.
	 */
	@Override
	public final synchronized String getOTAVersion() throws RemoteException {
		checkDll();
		return OTA10NativeClient.getOTAVersion();
	}

	@Override
	public final synchronized long login(String server, String userName, String password) throws RemoteException {
		// This check comes before the native call so that a failed library load surfaces as a
		// RemoteException with a QCNativeLoadException cause rather than as an error from the
		// native class.
		checkDll();
		final long otaConnection = OTA10NativeClient.login(server, userName, password);
		// The handle is added only after the native login returns, so a login that throws leaves
		// the set unchanged. The value is not checked, so whatever the native call returns, zero
		// included, is recorded and returned.
		connections.add(Long.valueOf(otaConnection));
		return otaConnection;
	}

	/**
	 * Keeps the same bookkeeping as login; only the native entry point differs.
	 */
	@Override
	public final synchronized long loginWithLogging(String server, String userName, String password) throws RemoteException {
		checkDll();
		long otaConnection = OTA10NativeClient.loginWithLogging(server, userName, password);
		connections.add(Long.valueOf(otaConnection));
		return otaConnection;
	}

	/**
	 * Takes a handle from login or loginWithLogging and returns the native boolean without further
	 * checks. It does not touch the connections set, so a handle whose connect fails stays
	 * recorded.
	 */
	@Override
	public final synchronized boolean connect(long otaConnection, String domainName, String projectName)
			throws RemoteException {
		checkDll();
		return OTA10NativeClient.connect(otaConnection, domainName, projectName);
	}

	/**
	 * Pure query on a handle; like isConnectedToProject below, it leaves the connections set
	 * untouched.
	 */
	@Override
	public final synchronized boolean isConnectedAndLoggedIn(long otaConnection) throws RemoteException {
		checkDll();
		return OTA10NativeClient.isConnectedAndLoggedIn(otaConnection);
	}

	@Override
	public final synchronized boolean isConnectedToProject(long otaConnection) throws RemoteException {
		checkDll();
		return OTA10NativeClient.isConnectedToProject(otaConnection);
	}

	@Override
	public final synchronized void disconnect(long otaConnection) throws RemoteException {
		checkDll();
		// Removing the handle before the native disconnect means it is already gone from
		// getConnections even if the native call then throws.
		connections.remove(Long.valueOf(otaConnection));
		OTA10NativeClient.disconnect(otaConnection);
	}

	@Override
	public final synchronized void stop() throws RemoteException {
		checkDll();
		// The whole set is cleared before the native stop, so handles never passed to disconnect
		// are dropped too. Any later login records into the same, now empty, set.
		connections.clear();
		OTA10NativeClient.stop();
	}

	/**
	 * qcTaskKind is passed through as given; this class neither validates it nor maps it to
	 * anything.
	 */
	@Override
	public final synchronized String getFavoriteQueryString(long otaConnection, String qcTaskKind, String favoriteName)
			throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFavoriteQueryString(otaConnection, qcTaskKind, favoriteName);
	}

	@Override
	public final synchronized String[] getFavoriteQueries(long otaConnection, String qcTaskKind)
			throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFavoriteQueries(otaConnection, qcTaskKind);
	}

	/**
	 * Returns the same kind of array as getFavoriteQueries; only the native entry point differs.
	 */
	@Override
	public final synchronized String[] getFavoriteQueriesWithLogging(long otaConnection, String qcTaskKind)
			throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFavoriteQueriesWithLogging(otaConnection, qcTaskKind);
	}

	/**
	 * Takes the handle produced by getFilter, after any setFilter or setCrossFilter calls on it.
	 * The returned list handle is read through getItemCount and getItemFromList and freed with
	 * releaseList.
	 */
	@Override
	public final synchronized long getItems(long filterReference) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getItems(filterReference);
	}

	@Override
	public final synchronized boolean isItemLocked(long itemPointer, String qcTaskKind) throws RemoteException {
		checkDll();
		return OTA10NativeClient.isItemLocked(itemPointer, qcTaskKind);
	}

	/**
	 * Gives the bound for the index passed to getItemFromList. The count is a long while that
	 * index is an int, so a caller must narrow it.
	 */
	@Override
	public final synchronized long getItemCount(long list) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getItemCount(list);
	}

	/**
	 * No bounds check is made here; i reaches the native call unchanged, and the item handle it
	 * yields is freed with releaseItem using the same task kind.
	 */
	@Override
	public final synchronized long getItemFromList(long list, int i, String qcTaskKind) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getItemFromList(list, i, qcTaskKind);
	}

	/**
	 * Turns an item handle into its numeric id, which getItem and deleteItem accept together with
	 * a connection handle.
	 */
	@Override
	public final synchronized long getItemId(long entityReference, String qcTaskKind) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getItemId(entityReference, qcTaskKind);
	}

	/**
	 * The filter handle returned here is modified by setFilter and setCrossFilter, consumed by
	 * getItems and freed with releaseFilter.
	 */
	@Override
	public final synchronized long getFilter(long otaConnection, String qcTaskKind) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFilter(otaConnection, qcTaskKind);
	}

	/**
	 * Returns the native success flag as is; a false result does not raise an exception here.
	 */
	@Override
	public final synchronized boolean setCrossFilter(long filter, String name, String value) throws RemoteException {
		checkDll();
		return OTA10NativeClient.setCrossFilter(filter, name, value);
	}

	@Override
	public final synchronized boolean setFilter(long filter, String name, String value) throws RemoteException {
		checkDll();
		return OTA10NativeClient.setFilter(filter, name, value);
	}

	/**
	 * The date comes back as a double, the same form setDateFieldValue takes as its date argument.
	 */
	@Override
	public final synchronized double getFieldValueAsDate(long entityPointer, String fieldName, String qcTaskKind)
			throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFieldValueAsDate(entityPointer, fieldName, qcTaskKind);
	}

	@Override
	public final synchronized String getSubjectFieldValue(long entityPointer, String fieldName, String qcTaskKind)
			throws RemoteException {
		checkDll();
		return OTA10NativeClient.getSubjectFieldValue(entityPointer, fieldName, qcTaskKind);
	}

	/**
	 * Defect fields give a single release id directly. The requirement variants instead give a
	 * count and an indexed id, so a caller loops over indices bounded by
	 * getRequirementReleaseFieldCount.
	 */
	@Override
	public final synchronized long getDefectReleaseFieldId(long entityPointer, String fieldName) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getDefectReleaseFieldId(entityPointer, fieldName);
	}

	@Override
	public final synchronized long getRequirementReleaseFieldCount(long entityPointer, String fieldName)
			throws RemoteException {
		checkDll();
		return OTA10NativeClient.getRequirementReleaseFieldCount(entityPointer, fieldName);
	}

	@Override
	public final synchronized long getRequirementReleaseFieldId(long entityPointer, String fieldName, int i)
			throws RemoteException {
		checkDll();
		return OTA10NativeClient.getRequirementReleaseFieldId(entityPointer, fieldName, i);
	}

	/**
	 * Mirrors the release-field methods above for cycles: one id for defects, and a count plus
	 * indexed ids for requirements.
	 */
	@Override
	public final synchronized long getDefectCycleFieldId(long entityPointer, String fieldName) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getDefectCycleFieldId(entityPointer, fieldName);
	}

	@Override
	public final synchronized long getRequirementCycleFieldCount(long entityPointer, String fieldName)
			throws RemoteException {
		checkDll();
		return OTA10NativeClient.getRequirementCycleFieldCount(entityPointer, fieldName);
	}

	@Override
	public final synchronized long getRequirementCycleFieldId(long entityPointer, String fieldName, int i)
			throws RemoteException {
		checkDll();
		return OTA10NativeClient.getRequirementCycleFieldId(entityPointer, fieldName, i);
	}

	/**
	 * Unlike the other field getters, this one also takes the connection handle. The stripHtml and
	 * validateSuccess flags are forwarded untouched, so their effect lies wholly in the native
	 * call.
	 */
	@Override
	public final synchronized String getFieldValueAsString(long otaConnection, long entityPointer, String fieldName,
			String qcTaskKind, boolean stripHtml, boolean validateSuccess) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFieldValueAsString(otaConnection, entityPointer, fieldName, qcTaskKind, stripHtml,
				validateSuccess);
	}

	@Override
	public final synchronized boolean refreshItem(long entityPointer, String qcTaskKind) throws RemoteException {
		checkDll();
		return OTA10NativeClient.refreshItem(entityPointer, qcTaskKind);
	}

	/**
	 * Works from a numeric id, for example one from getItemId, plus a connection rather than from
	 * an item handle.
	 */
	@Override
	public final synchronized boolean deleteItem(long otaConnection, long id, String qcTaskKind) throws RemoteException {
		checkDll();
		return OTA10NativeClient.deleteItem(otaConnection, id, qcTaskKind);
	}

	/**
	 * The item handle returned here is freed with releaseItem, which also needs the task kind.
	 */
	@Override
	public final synchronized long getItem(long otaConnection, long id, String qcTaskKind) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getItem(otaConnection, id, qcTaskKind);
	}

	/**
	 * Returns field names, while getField returns a field handle by index for the property getters
	 * that follow.
	 */
	@Override
	public final synchronized String[] getFieldsForTaskKind(long otaConnection, String qcTaskKind)
			throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFieldsForTaskKind(otaConnection, qcTaskKind);
	}

	@Override
	public final synchronized long getField(long otaConnection, int index, String qcTaskKind) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getField(otaConnection, index, qcTaskKind);
	}

	/**
	 * These property getters take a field handle from getField or getFieldFromList and return
	 * native results unchanged; a field handle is freed with releaseField.
	 */
	@Override
	public final synchronized boolean isFieldVerify(long fieldPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.isFieldVerify(fieldPointer);
	}

	@Override
	public final synchronized boolean isFieldVisible(long fieldPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.isFieldVisible(fieldPointer);
	}

	@Override
	public final synchronized boolean isFieldRequired(long fieldPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.isFieldRequired(fieldPointer);
	}

	@Override
	public final synchronized String getFieldLabel(long fieldPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFieldLabel(fieldPointer);
	}

	@Override
	public final synchronized long getFieldType(long fieldPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFieldType(fieldPointer);
	}

	@Override
	public final synchronized String getFieldEditStyle(long fieldPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFieldEditStyle(fieldPointer);
	}

	@Override
	public final synchronized String getFieldListName(long fieldPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFieldListName(fieldPointer);

	}

	/**
	 * This is the only field property that also depends on the connection, task kind and user
	 * name, so the same field can answer differently per user.
	 */
	@Override
	public final synchronized boolean isFieldReadOnly(long otaConnection, long fieldPointer, String qcTaskKind,
			String userName) throws RemoteException {
		checkDll();
		return OTA10NativeClient.isFieldReadOnly(otaConnection, fieldPointer, qcTaskKind, userName);
	}

	@Override
	public final synchronized boolean isFieldMultiValue(long fieldPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.isFieldMultiValue(fieldPointer);
	}

	/**
	 * This method and the ones after it drop final but stay synchronized, so they still go through
	 * the instance lock. The list handle returned here is indexed by getFieldFromList.
	 */
	@Override
	public synchronized long getFieldList(long otaConnection, String qcTaskKind) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFieldList(otaConnection, qcTaskKind);

	}

	@Override
	public synchronized long getFieldFromList(long listsPointer, int index) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFieldFromList(listsPointer, index);
	}

	@Override
	public synchronized long getFieldListProperty(long listPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFieldListProperty(listPointer);

	}

	/**
	 * The tree methods chain together: getTreeChildren yields a list that getTreeFromList indexes,
	 * and each node gives its name and id and is freed with releaseTreeNode.
	 */
	@Override
	public synchronized String getTreeName(long treeNode) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getTreeName(treeNode);
	}

	@Override
	public synchronized long getTreeId(long treeNode) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getTreeId(treeNode);
	}

	@Override
	public synchronized long getTreeFromList(long listItems, int index) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getTreeFromList(listItems, index);
	}

	@Override
	public synchronized long getTreeChildren(long treeNode) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getTreeChildren(treeNode);
	}

	@Override
	public synchronized String getFilterText(long filterPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFilterText(filterPointer);
	}

	@Override
	public synchronized long getCustomizationListNodes(long otaConnection, String nodeName) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getCustomizationListNodes(otaConnection, nodeName);
	}

	/**
	 * postChanges is forwarded, so whether the change is posted at once or left pending for
	 * postItem is decided by the caller's flag in the native layer.
	 */
	@Override
	public synchronized boolean setDateFieldValue(long otaConnection, long itemPointer, String fieldName,
			double longToComDate, String taskKindString, boolean postChanges) throws RemoteException {
		checkDll();
		return OTA10NativeClient.setDateFieldValue(otaConnection, itemPointer, fieldName, longToComDate,
				taskKindString, postChanges);
	}

	/**
	 * Besides the value and postChanges, stripHtml is forwarded to the native call untouched, as
	 * in getFieldValueAsString.
	 */
	@Override
	public synchronized boolean setFieldValue(long otaConnection, long itemPointer, String fieldName,
			String fieldValueString, String taskKindString, boolean stripHtml, boolean postChanges)
			throws RemoteException {
		checkDll();
		return OTA10NativeClient.setFieldValue(otaConnection, itemPointer, fieldName, fieldValueString, taskKindString,
				stripHtml, postChanges);
	}

	/**
	 * Takes a requirement type id, which getRequirementTypeIdFromName derives from one of the
	 * names returned by getRequirementTypeNames.
	 */
	@Override
	public synchronized boolean isFieldVisibleForRequirementType(long otaConnection, long requirementTypeId,
			String fieldName) throws RemoteException {
		checkDll();
		return OTA10NativeClient.isFieldVisibleForRequirementType(otaConnection, requirementTypeId, fieldName);
	}

	@Override
	public synchronized boolean isFieldRequiredForRequirementType(long otaConnection, long requirementTypeId,
			String fieldName) throws RemoteException {
		checkDll();
		return OTA10NativeClient.isFieldRequiredForRequirementType(otaConnection, requirementTypeId, fieldName);
	}

	@Override
	public synchronized String[] getRequirementTypeNames(long otaConnection) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getRequirementTypeNames(otaConnection);
	}

	@Override
	public synchronized long getRequirementTypeIdFromName(long otaConnection, String name) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getRequirementTypeIdFromName(otaConnection, name);
	}

	/**
	 * Attachments form a chain: the factory handle yields a list through getAttachmentsList, each
	 * element comes from getAttachmentFromList, and the factory and elements are freed with
	 * releaseAttachmentFactory and releaseAttachment.
	 */
	@Override
	public synchronized long getAttachmentFactory(long entityPointer, String entityTypeName) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getAttachmentFactory(entityPointer, entityTypeName);
	}

	@Override
	public synchronized long getAttachmentsList(long attachmentFactoryPtr) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getAttachmentsList(attachmentFactoryPtr);
	}

	@Override
	public synchronized long getAttachmentFromList(long attachmentsList, int i) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getAttachmentFromList(attachmentsList, i);
	}

	@Override
	public synchronized String getAttachmentProperty(long otaConnection, long attachmentPointer, String propertyName)
			throws RemoteException {
		checkDll();
		return OTA10NativeClient.getAttachmentProperty(otaConnection, attachmentPointer, propertyName);
	}

	/**
	 * Returns the native string unchanged; this class neither reads nor checks it.
	 */
	@Override
	public synchronized String cacheAttachmentLocally(long attachmentPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.cacheAttachmentLocally(attachmentPointer);
	}

	/**
	 * The handle created here is passed to postAttachment; the int type and the file path go to
	 * the native call unchecked.
	 */
	@Override
	public synchronized long createAttachment(long attachmentFactoryPtr, String description, int type, String filePath)
			throws RemoteException {
		checkDll();
		return OTA10NativeClient.createAttachment(attachmentFactoryPtr, description, type, filePath);
	}

	@Override
	public synchronized boolean postAttachment(long attachmentPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.postAttachment(attachmentPointer);
	}

	/**
	 * Releases chain as list, element, id or name, then folder, and getReleaseFolderParent walks
	 * up from a folder. The release and folder handles are freed with releaseRelease and
	 * releaseReleaseFolder.
	 */
	@Override
	public synchronized long getReleases(long otaConnection) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getReleases(otaConnection);
	}

	@Override
	public synchronized long getReleaseFromList(long releases, int i) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getReleaseFromList(releases, i);
	}

	@Override
	public synchronized long getReleaseId(long release) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getReleaseId(release);
	}

	@Override
	public synchronized String getReleaseName(long release) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getReleaseName(release);
	}

	@Override
	public synchronized long getFolderForRelease(long release) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getFolderForRelease(release);
	}

	@Override
	public synchronized String getReleaseFolderName(long releaseFolder) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getReleaseFolderName(releaseFolder);
	}

	@Override
	public synchronized long getReleaseFolderParent(long releaseFolder) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getReleaseFolderParent(releaseFolder);
	}

	/**
	 * Cycles follow the same list and element pattern. getCycleReleaseId links a cycle to the id
	 * that getReleaseId reports, and handles are freed with releaseCycle.
	 */
	@Override
	public synchronized long getCycles(long otaConnection) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getCycles(otaConnection);
	}

	@Override
	public synchronized long getCycleFromList(long cycles, int index) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getCycleFromList(cycles, index);
	}

	@Override
	public synchronized long getCycleId(long cycle) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getCycleId(cycle);
	}

	@Override
	public synchronized String getCycleName(long cycle) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getCycleName(cycle);
	}

	@Override
	public synchronized long getCycleReleaseId(long cycle) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getCycleReleaseId(cycle);
	}

	/**
	 * The single isRelease flag decides whether ids is treated as release or cycle ids, so one
	 * method serves both field kinds. The array is forwarded as given.
	 */
	@Override
	public synchronized boolean setReleaseOrCycle(long otaConnection, long itemPointer, String fieldName, long[] ids,
			String taskKindString, boolean isRelease, boolean postChanges) throws RemoteException {
		checkDll();
		return OTA10NativeClient.setReleaseOrCycle(otaConnection, itemPointer, fieldName, ids, taskKindString,
				isRelease, postChanges);
	}

	/**
	 * Pairs with postItem: the handle from createItem is passed to postItem with the same task
	 * kind.
	 */
	@Override
	public synchronized long createItem(long otaConnection, String qcTaskKind) throws RemoteException {
		checkDll();
		return OTA10NativeClient.createItem(otaConnection, qcTaskKind);
	}

	@Override
	public synchronized boolean postItem(long itemPointer, String qcTaskKind) throws RemoteException {
		checkDll();
		return OTA10NativeClient.postItem(itemPointer, qcTaskKind);
	}

	@Override
	public synchronized String getIdeCustomization(long otaConnection) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getIdeCustomization(otaConnection);
	}

	/**
	 * The encoded string is returned exactly as the native call produced it; nothing here decodes
	 * it.
	 */
	@Override
	public synchronized String getWorkflowInBase64(long otaConnection) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getWorkflowInBase64(otaConnection);
	}

	@Override
	public synchronized boolean requirementHasRichContent(long itemPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.requirementHasRichContent(itemPointer);
	}

	@Override
	public synchronized String[] getUserNames(long otaConnection) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getUserNames(otaConnection);
	}

	@Override
	public synchronized String getUserDisplayName(long otaConnection, String username) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getUserDisplayName(otaConnection, username);
	}

	/**
	 * Returns child ids rather than handles, so each can be fetched through getItem.
	 */
	@Override
	public synchronized long[] getChildRequirements(long otaConnection, long itemId) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getChildRequirements(otaConnection, itemId);
	}

	@Override
	public synchronized boolean moveRequirement(long itemPointer, long fatherId, long orderId) throws RemoteException {
		checkDll();
		return OTA10NativeClient.moveRequirement(itemPointer, fatherId, orderId);
	}

	/**
	 * Tests and requirements each have a check-out, check-in and undo-check-out trio, each
	 * returning the native success flag. doesProjectSupportVersioning reports whether the project
	 * supports versioning.
	 */
	@Override
	public synchronized boolean checkInTest(long itemPointer, String comment) throws RemoteException {
		checkDll();
		return OTA10NativeClient.checkInTest(itemPointer, comment);
	}

	@Override
	public synchronized boolean undoCheckOutTest(long itemPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.undoCheckOutTest(itemPointer);
	}

	@Override
	public synchronized boolean checkOutTest(long itemPointer, String comment) throws RemoteException {
		checkDll();
		return OTA10NativeClient.checkOutTest(itemPointer, comment);
	}

	@Override
	public synchronized boolean checkInRequirement(long itemPointer, String comment) throws RemoteException {
		checkDll();
		return OTA10NativeClient.checkInRequirement(itemPointer, comment);
	}

	@Override
	public synchronized boolean undoCheckOutRequirement(long itemPointer) throws RemoteException {
		checkDll();
		return OTA10NativeClient.undoCheckOutRequirement(itemPointer);
	}

	@Override
	public synchronized boolean checkOutRequirement(long itemPointer, String comment) throws RemoteException {
		checkDll();
		return OTA10NativeClient.checkOutRequirement(itemPointer, comment);
	}

	@Override
	public synchronized boolean doesProjectSupportVersioning(long otaConection) throws RemoteException {
		checkDll();
		return OTA10NativeClient.doesProjectSupportVersioning(otaConection);
	}

	@Override
	public synchronized boolean isLoggedIn(long otaConnection) throws RemoteException {
		checkDll();
		return OTA10NativeClient.isLoggedIn(otaConnection);
	}

	/**
	 * Domain names returned here feed getProjects, and the two together give the names that
	 * connect expects.
	 */
	@Override
	public final synchronized String[] getDomains(long otaConnection) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getDomains(otaConnection);
	}

	@Override
	public final synchronized String[] getProjects(long otaConnection, String domainName) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getProjects(otaConnection, domainName);
	}

	@Override
	public final synchronized String[] getUsersGroups(long otaConnection, String userName) throws RemoteException {
		checkDll();
		return OTA10NativeClient.getUsersGroups(otaConnection, userName);
	}

	/**
	 * Each release method frees one native handle and returns nothing. None of them touches the
	 * connections set, which holds only handles from the login methods.
	 */
	@Override
	public final synchronized void releaseList(long itemListReference) throws RemoteException {
		checkDll();
		OTA10NativeClient.releaseList(itemListReference);
	}

	@Override
	public final synchronized void releaseFilter(long filterPointer) throws RemoteException {
		checkDll();
		OTA10NativeClient.releaseFilter(filterPointer);
	}

	@Override
	public final synchronized void releaseItem(long entityReference, String qcTaskKind) throws RemoteException {
		checkDll();
		OTA10NativeClient.releaseItem(entityReference, qcTaskKind);
	}

	@Override
	public final synchronized void releaseTreeNode(long treeNode) throws RemoteException {
		checkDll();
		OTA10NativeClient.releaseTreeNode(treeNode);
	}

	@Override
	public final synchronized void releaseRelease(long treeNode) throws RemoteException {
		checkDll();
		OTA10NativeClient.releaseRelease(treeNode);
	}

	@Override
	public final synchronized void releaseReleaseFolder(long treeNode) throws RemoteException {
		checkDll();
		OTA10NativeClient.releaseReleaseFolder(treeNode);
	}

	@Override
	public final synchronized void releaseCycle(long treeNode) throws RemoteException {
		checkDll();
		OTA10NativeClient.releaseCycle(treeNode);
	}

	@Override
	public final synchronized void releaseAttachment(long treeNode) throws RemoteException {
		checkDll();
		OTA10NativeClient.releaseAttachment(treeNode);
	}

	@Override
	public final synchronized void releaseAttachmentFactory(long treeNode) throws RemoteException {
		checkDll();
		OTA10NativeClient.releaseAttachmentFactory(treeNode);
	}

	@Override
	public final synchronized void releaseField(long treeNode) throws RemoteException {
		checkDll();
		OTA10NativeClient.releaseField(treeNode);
	}

	/**
	 * Unlike the forwarding methods, these are neither final nor synchronized and use no shared
	 * state. checkDll still runs first, so a library load failure is reported ahead of the
	 * unsupported error.
	 */
	@Override
	public long getFavoriteList(long connectionPointer, long filterPointer) throws RemoteException {
		checkDll();
		// Always throws. The UnsupportedOperationException cause lets a caller tell this case
		// apart from a load failure, whose cause is a QCNativeLoadException.
		throw new RemoteException("This is only supported on QC 11", new UnsupportedOperationException());
	}

	@Override
	public long getFavoriteFromList(long listPointer, int index) throws RemoteException {
		checkDll();
		throw new RemoteException("This is only supported on QC 11", new UnsupportedOperationException());
	}

	@Override
	public String getFavoriteName(long favoritePointer) throws RemoteException {
		checkDll();
		throw new RemoteException("This is only supported on QC 11", new UnsupportedOperationException());
	}

	@Override
	public long getFavoriteId(long favoritePointer) throws RemoteException {
		checkDll();
		throw new RemoteException("This is only supported on QC 11", new UnsupportedOperationException());
	}

	@Override
	public long getFavoriteParentId(long favoritePointer) throws RemoteException {
		checkDll();
		throw new RemoteException("This is only supported on QC 11", new UnsupportedOperationException());
	}

	@Override
	public String getFavoriteFilterText(long favoritePointer) throws RemoteException {
		checkDll();
		throw new RemoteException("This is only supported on QC 11", new UnsupportedOperationException());
	}

	/**
	 * The favorite-folder methods below throw the same way; their arguments are never read.
	 */
	@Override
	public long getFavoriteFolderList(long otaConnection, long filterPointer) throws RemoteException {
		checkDll();
		throw new RemoteException("This is only supported on QC 11", new UnsupportedOperationException());
	}

	@Override
	public long getFirstFavoriteFolderFromList(long favoriteListPointer) throws RemoteException {
		checkDll();
		throw new RemoteException("This is only supported on QC 11", new UnsupportedOperationException());
	}

	@Override
	public String getFavoriteFolderName(long favoriteFolderPointer) throws RemoteException {
		checkDll();
		throw new RemoteException("This is only supported on QC 11", new UnsupportedOperationException());
	}

	@Override
	public long getFavoriteFolderParentId(long favoriteFolderPointer) throws RemoteException {
		checkDll();
		throw new RemoteException("This is only supported on QC 11", new UnsupportedOperationException());
	}

	/**
	 * Fails the same way regardless of the connection or item handle given.
	 */
	@Override
	public String getImageBasePath(long otaConnection, long itemPointer) throws RemoteException {
		checkDll();
		throw new RemoteException("This is only supported on QC 11", new UnsupportedOperationException());
	}

	/**
	 * Reads the load failure recorded by OTA10NativeClient; a null result means the library
	 * loaded, and the method returns without effect.
	 */
	protected void checkDll() throws RemoteException {
		if (OTA10NativeClient.getDllLoadException() != null) {

			// The recorded exception is wrapped in QCNativeLoadException and attached as the
			// cause, under a message looked up through Messages, so callers receive the underlying
			// load error rather than only the text.
			throw new RemoteException(Messages.getString("QC10RemoteClient.Unable_load_dll"),
					new QCNativeLoadException(OTA10NativeClient.getDllLoadException()));
		}
	}

}
