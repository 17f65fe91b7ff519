/*
 * Adapts the IOTAClient interface to the static methods of OTA10NativeClient. Nearly every method
 * passes its arguments unchanged to the static method of the same name and returns that result, so
 * nothing is converted, checked or cached here. The class has no fields. Connections, items,
 * lists, filters, fields, attachments, releases and cycles all travel in and out as long values,
 * and any rules about those values belong to OTA10NativeClient. The constructor only hands a
 * non-null error logger to ServerUtil, and a group of favorite-folder and image-path methods
 * throws UnsupportedOperationException instead of delegating.
 */
package com.selvovo.internal.hp.qc.core.com.client;

import com.selvovo.hp.qc.rmi.IOTAClient;
import com.selvovo.hp.qc.rmi.IQCErrorLogger;
import com.selvovo.hp.qc.rmi.ServerUtil;
import com.selvovo.internal.hp.qc.core.com.Messages;
import com.selvovo.internal.hp.qc.core.com.OTA10NativeClient;

/**
 * Many methods are final, so a subclass cannot change how connection, login, field, item, filter
 * and release calls reach OTA10NativeClient. The non-final ones, such as the attachment,
 * check-in/out, cycle, release-name and tree-node calls and the throwing favorites methods, can
 * still be overridden.
 */
public class OTA10Client implements IOTAClient {

	/**
	 * The logger goes to ServerUtil.setLogger only when it is non-null, so passing null makes this
	 * constructor do nothing at all. The logger is not kept in this object either way.
	 */
	public OTA10Client(IQCErrorLogger logger) {
		if (logger != null) {
			ServerUtil.setLogger(logger);
		}
	}

	/**
	 * Returns the String from the native call as given; the attachment is identified only by the
	 * long argument.
	 */
	@Override
	public String cacheAttachmentLocally(long attachmentPointer) {
		return OTA10NativeClient.cacheAttachmentLocally(attachmentPointer);
	}

	/**
	 * A false result from the native call is returned as is, with no retry and no exception. A
	 * caller that needs to know whether the check-in happened must test the boolean; the same
	 * holds for the other check-in and check-out methods below.
	 */
	@Override
	public boolean checkInRequirement(long itemPointer, String comment) {
		return OTA10NativeClient.checkInRequirement(itemPointer, comment);
	}

	@Override
	public boolean checkInTest(long itemPointer, String comment) {
		return OTA10NativeClient.checkInTest(itemPointer, comment);
	}

	@Override
	public boolean checkOutRequirement(long itemPointer, String comment) {
		return OTA10NativeClient.checkOutRequirement(itemPointer, comment);
	}

	@Override
	public boolean checkOutTest(long itemPointer, String comment) {
		return OTA10NativeClient.checkOutTest(itemPointer, comment);
	}

	/**
	 * The domain and project names are forwarded with no null or empty check; any validation
	 * happens in OTA10NativeClient.
	 */
	@Override
	public final boolean connect(long otaConnection, String domainName, String projectName) {
		return OTA10NativeClient.connect(otaConnection, domainName, projectName);
	}

	/**
	 * The int type and the file path are forwarded untouched, and the long result is returned
	 * without any check here for a zero value.
	 */
	@Override
	public long createAttachment(long attachmentFactoryPtr, String description, int type, String filePath) {
		return OTA10NativeClient.createAttachment(attachmentFactoryPtr, description, type, filePath);
	}

	@Override
	public long createItem(long otaConnection, String qcTaskKind) {
		return OTA10NativeClient.createItem(otaConnection, qcTaskKind);
	}

	@Override
	public final void disconnect(long otaConnection) {
		OTA10NativeClient.disconnect(otaConnection);
	}

	@Override
	public boolean doesProjectSupportVersioning(long otaConection) {
		return OTA10NativeClient.doesProjectSupportVersioning(otaConection);
	}

	@Override
	public long getAttachmentFactory(long entityPointer, String entityTypeName) {
		return OTA10NativeClient.getAttachmentFactory(entityPointer, entityTypeName);
	}

	/**
	 * No range check is made on i here, so an out-of-range index reaches the native call
	 * unchanged.
	 */
	@Override
	public long getAttachmentFromList(long attachmentsList, int i) {
		return OTA10NativeClient.getAttachmentFromList(attachmentsList, i);
	}

	@Override
	public String getAttachmentProperty(long otaConnection, long attachmentPointer, String propertyName) {
		return OTA10NativeClient.getAttachmentProperty(otaConnection, attachmentPointer, propertyName);
	}

	@Override
	public long getAttachmentsList(long attachmentFactoryPtr) {
		return OTA10NativeClient.getAttachmentsList(attachmentFactoryPtr);
	}

	/**
	 * Returns the array reference produced by the native call; this method does not copy it.
	 */
	@Override
	public long[] getChildRequirements(long otaConnection, long itemId) {
		return OTA10NativeClient.getChildRequirements(otaConnection, itemId);
	}

	@Override
	public long getCustomizationListNodes(long otaConnection, String nodeName) {
		return OTA10NativeClient.getCustomizationListNodes(otaConnection, nodeName);
	}

	@Override
	public long getCycleFromList(long cycles, int index) {
		return OTA10NativeClient.getCycleFromList(cycles, index);
	}

	@Override
	public long getCycleId(long cycle) {
		return OTA10NativeClient.getCycleId(cycle);
	}

	@Override
	public String getCycleName(long cycle) {
		return OTA10NativeClient.getCycleName(cycle);
	}

	@Override
	public long getCycleReleaseId(long cycle) {
		return OTA10NativeClient.getCycleReleaseId(cycle);
	}

	@Override
	public long getCycles(long otaConnection) {
		return OTA10NativeClient.getCycles(otaConnection);
	}

	@Override
	public final long getDefectCycleFieldId(long entityPointer, String fieldName) {
		return OTA10NativeClient.getDefectCycleFieldId(entityPointer, fieldName);
	}

	@Override
	public final long getDefectReleaseFieldId(long entityPointer, String fieldName) {
		return OTA10NativeClient.getDefectReleaseFieldId(entityPointer, fieldName);
	}

	@Override
	public final String[] getDomains(long otaConnection) {
		return OTA10NativeClient.getDomains(otaConnection);
	}

	/**
	 * Throws instead of delegating, and the argument is ignored. The message text is looked up
	 * through Messages.getString with the shown key each time the method runs, not once.
	 * UnsupportedOperationException is unchecked, so the compiler does not make callers handle it.
	 */
	@Override
	public String getFavoriteFilterText(long favoritePointer) {
		throw new UnsupportedOperationException(Messages.getString("OTA10Client.Only_supported_on_ALM_11")); //$NON-NLS-1$
	}

	/**
	 * Same unconditional throw as getFavoriteFilterText; neither argument is used.
	 */
	@Override
	public long getFavoriteFolderList(long otaConnection, long filterPointer) {
		throw new UnsupportedOperationException(Messages.getString("OTA10Client.Only_supported_on_ALM_11")); //$NON-NLS-1$
	}

	@Override
	public String getFavoriteFolderName(long favoriteFolderPointer) {
		throw new UnsupportedOperationException(Messages.getString("OTA10Client.Only_supported_on_ALM_11")); //$NON-NLS-1$
	}

	@Override
	public long getFavoriteFolderParentId(long favoriteFolderPointer) {
		throw new UnsupportedOperationException(Messages.getString("OTA10Client.Only_supported_on_ALM_11")); //$NON-NLS-1$
	}

	/**
	 * Same unconditional throw; the list value and index are ignored, so callers cannot walk a
	 * favorites list through this class.
	 */
	@Override
	public long getFavoriteFromList(long listPointer, int index) {
		throw new UnsupportedOperationException(Messages.getString("OTA10Client.Only_supported_on_ALM_11")); //$NON-NLS-1$
	}

	@Override
	public long getFavoriteId(long favoritePointer) {
		throw new UnsupportedOperationException(Messages.getString("OTA10Client.Only_supported_on_ALM_11")); //$NON-NLS-1$
	}

	/**
	 * Same unconditional throw as the other favorites methods, even though the signature matches
	 * the list-returning pattern of the calls that do delegate.
	 */
	@Override
	public long getFavoriteList(long connectionPointer, long filterPointer) {
		throw new UnsupportedOperationException(Messages.getString("OTA10Client.Only_supported_on_ALM_11")); //$NON-NLS-1$
	}

	@Override
	public String getFavoriteName(long favoritePointer) {
		throw new UnsupportedOperationException(Messages.getString("OTA10Client.Only_supported_on_ALM_11")); //$NON-NLS-1$
	}

	@Override
	public long getFavoriteParentId(long favoritePointer) {
		throw new UnsupportedOperationException(Messages.getString("OTA10Client.Only_supported_on_ALM_11")); //$NON-NLS-1$
	}

	/**
	 * Unlike the getFavorite* methods above, this favorite-query method delegates. Whether the
	 * plain or the WithLogging variant below is used is decided by the caller, not here.
	 */
	@Override
	public final String[] getFavoriteQueries(long otaConnection, String qcTaskKind) {
		return OTA10NativeClient.getFavoriteQueries(otaConnection, qcTaskKind);
	}

	@Override
	public final String[] getFavoriteQueriesWithLogging(long otaConnection, String qcTaskKind) {
		return OTA10NativeClient.getFavoriteQueriesWithLogging(otaConnection, qcTaskKind);
	}

	@Override
	public final String getFavoriteQueryString(long otaConnection, String qcTaskKind, String favoriteName) {
		return OTA10NativeClient.getFavoriteQueryString(otaConnection, qcTaskKind, favoriteName);
	}

	/**
	 * The int index and the task kind are forwarded in the order the native method declares them,
	 * which differs from getFieldFromList's (list, index) order.
	 */
	@Override
	public final long getField(long otaConnection, int index, String qcTaskKind) {
		return OTA10NativeClient.getField(otaConnection, index, qcTaskKind);
	}

	@Override
	public final String getFieldEditStyle(long fieldPointer) {
		return OTA10NativeClient.getFieldEditStyle(fieldPointer);
	}

	@Override
	public long getFieldFromList(long listsPointer, int index) {
		return OTA10NativeClient.getFieldFromList(listsPointer, index);
	}

	@Override
	public final String getFieldLabel(long fieldPointer) {
		return OTA10NativeClient.getFieldLabel(fieldPointer);
	}

	@Override
	public long getFieldList(long otaConnection, String qcTaskKind) {
		return OTA10NativeClient.getFieldList(otaConnection, qcTaskKind);
	}

	@Override
	public final String getFieldListName(long fieldPointer) {
		return OTA10NativeClient.getFieldListName(fieldPointer);
	}

	@Override
	public long getFieldListProperty(long listPointer) {
		return OTA10NativeClient.getFieldListProperty(listPointer);
	}

	@Override
	public final String[] getFieldsForTaskKind(long otaConnection, String qcTaskKind) {
		return OTA10NativeClient.getFieldsForTaskKind(otaConnection, qcTaskKind);
	}

	@Override
	public final long getFieldType(long fieldPointer) {
		return OTA10NativeClient.getFieldType(fieldPointer);
	}

	/**
	 * Returns the native double unchanged; this method does no date conversion.
	 */
	@Override
	public final double getFieldValueAsDate(long entityPointer, String fieldName, String qcTaskKind) {
		return OTA10NativeClient.getFieldValueAsDate(entityPointer, fieldName, qcTaskKind);
	}

	/**
	 * The stripHtml and validateSuccess flags are forwarded in this exact order. Swapping them
	 * would still compile but would change behaviour, because both are plain booleans.
	 */
	@Override
	public final String getFieldValueAsString(long otaConnection, long entityPointer, String fieldName,
			String qcTaskKind, boolean stripHtml, boolean validateSuccess) {
		return OTA10NativeClient.getFieldValueAsString(otaConnection, entityPointer, fieldName, qcTaskKind, stripHtml,
				validateSuccess);
	}

	@Override
	public final long getFilter(long otaConnection, String qcTaskKind) {
		return OTA10NativeClient.getFilter(otaConnection, qcTaskKind);
	}

	public String getFilterText(long filterPointer) {
		return OTA10NativeClient.getFilterText(filterPointer);
	}

	/**
	 * Same unconditional throw as the other favorites methods; the argument is ignored.
	 */
	@Override
	public long getFirstFavoriteFolderFromList(long favoriteListPointer) {
		throw new UnsupportedOperationException(Messages.getString("OTA10Client.Only_supported_on_ALM_11")); //$NON-NLS-1$
	}

	@Override
	public long getFolderForRelease(long release) {
		return OTA10NativeClient.getFolderForRelease(release);
	}

	@Override
	public String getIdeCustomization(long otaConnection) {
		return OTA10NativeClient.getIdeCustomization(otaConnection);
	}

	/**
	 * Throws like the favorites methods, even though both arguments are provided.
	 */
	@Override
	public String getImageBasePath(long otaConnection, long itemPointer) {
		throw new UnsupportedOperationException(Messages.getString("OTA10Client.Only_supported_on_ALM_11")); //$NON-NLS-1$
	}

	@Override
	public final long getItem(long otaConnection, long id, String qcTaskKind) {
		return OTA10NativeClient.getItem(otaConnection, id, qcTaskKind);
	}

	/**
	 * The count comes back as a long, but getItemFromList takes an int index. A caller looping up
	 * to this count must narrow it, so a count above Integer.MAX_VALUE could not be fully indexed.
	 */
	@Override
	public final long getItemCount(long list) {
		return OTA10NativeClient.getItemCount(list);
	}

	@Override
	public final long getItemFromList(long list, int i, String qcTaskKind) {
		return OTA10NativeClient.getItemFromList(list, i, qcTaskKind);
	}

	@Override
	public final long getItemId(long entityReference, String qcTaskKind) {
		return OTA10NativeClient.getItemId(entityReference, qcTaskKind);
	}

	@Override
	public final long getItems(long filterReference) {
		return OTA10NativeClient.getItems(filterReference);
	}

	/**
	 * Takes no arguments, so the result does not depend on any connection value.
	 */
	@Override
	public final String getOTAVersion() {
		return OTA10NativeClient.getOTAVersion();
	}

	@Override
	public final String[] getProjects(long otaConnection, String domainName) {
		return OTA10NativeClient.getProjects(otaConnection, domainName);
	}

	@Override
	public String getReleaseFolderName(long releaseFolder) {
		return OTA10NativeClient.getReleaseFolderName(releaseFolder);
	}

	@Override
	public long getReleaseFolderParent(long releaseFolder) {
		return OTA10NativeClient.getReleaseFolderParent(releaseFolder);
	}

	@Override
	public long getReleaseFromList(long releases, int i) {
		return OTA10NativeClient.getReleaseFromList(releases, i);
	}

	@Override
	public long getReleaseId(long release) {
		return OTA10NativeClient.getReleaseId(release);
	}

	@Override
	public String getReleaseName(long release) {
		return OTA10NativeClient.getReleaseName(release);
	}

	@Override
	public long getReleases(long otaConnection) {
		return OTA10NativeClient.getReleases(otaConnection);
	}

	/**
	 * Pairs with getRequirementCycleFieldId. The count is a long while the id lookup takes an int
	 * i, so callers narrow the loop variable as with getItemCount.
	 */
	@Override
	public final long getRequirementCycleFieldCount(long entityPointer, String fieldName) {
		return OTA10NativeClient.getRequirementCycleFieldCount(entityPointer, fieldName);
	}

	@Override
	public final long getRequirementCycleFieldId(long entityPointer, String fieldName, int i) {
		return OTA10NativeClient.getRequirementCycleFieldId(entityPointer, fieldName, i);
	}

	/**
	 * Release counterpart of getRequirementCycleFieldCount; it has the same long count and int
	 * index pairing with getRequirementReleaseFieldId.
	 */
	@Override
	public final long getRequirementReleaseFieldCount(long entityPointer, String fieldName) {
		return OTA10NativeClient.getRequirementReleaseFieldCount(entityPointer, fieldName);
	}

	@Override
	public final long getRequirementReleaseFieldId(long entityPointer, String fieldName, int i) {
		return OTA10NativeClient.getRequirementReleaseFieldId(entityPointer, fieldName, i);
	}

	/**
	 * The name is forwarded without trimming or case change, so the match rules are the native
	 * method's.
	 */
	@Override
	public long getRequirementTypeIdFromName(long otaConnection, String name) {
		return OTA10NativeClient.getRequirementTypeIdFromName(otaConnection, name);
	}

	@Override
	public String[] getRequirementTypeNames(long otaConnection) {
		return OTA10NativeClient.getRequirementTypeNames(otaConnection);
	}

	@Override
	public final String getSubjectFieldValue(long entityPointer, String fieldName, String qcTaskKind) {
		return OTA10NativeClient.getSubjectFieldValue(entityPointer, fieldName, qcTaskKind);
	}

	@Override
	public long getTreeChildren(long treeNode) {
		return OTA10NativeClient.getTreeChildren(treeNode);
	}

	@Override
	public long getTreeFromList(long listItems, int index) {
		return OTA10NativeClient.getTreeFromList(listItems, index);
	}

	@Override
	public long getTreeId(long treeNode) {
		return OTA10NativeClient.getTreeId(treeNode);
	}

	@Override
	public String getTreeName(long treeNode) {
		return OTA10NativeClient.getTreeName(treeNode);
	}

	@Override
	public String getUserDisplayName(long otaConnection, String username) {
		return OTA10NativeClient.getUserDisplayName(otaConnection, username);
	}

	@Override
	public String[] getUserNames(long otaConnection) {
		return OTA10NativeClient.getUserNames(otaConnection);
	}

	@Override
	public final String[] getUsersGroups(long otaConnection, String userName) {
		return OTA10NativeClient.getUsersGroups(otaConnection, userName);
	}

	/**
	 * The String is returned exactly as the native call produced it; it is not decoded here.
	 */
	@Override
	public String getWorkflowInBase64(long otaConnection) {
		return OTA10NativeClient.getWorkflowInBase64(otaConnection);
	}

	@Override
	public final boolean isConnectedAndLoggedIn(long otaConnection) {
		return OTA10NativeClient.isConnectedAndLoggedIn(otaConnection);
	}

	@Override
	public final boolean isConnectedToProject(long otaConnection) {
		return OTA10NativeClient.isConnectedToProject(otaConnection);
	}

	@Override
	public final boolean isFieldMultiValue(long fieldPointer) {
		return OTA10NativeClient.isFieldMultiValue(fieldPointer);
	}

	/**
	 * Of the field checks, only this one also takes the connection, task kind and user name; the
	 * others take just the field value.
	 */
	@Override
	public final boolean isFieldReadOnly(long otaConnection, long fieldPointer, String qcTaskKind, String userName) {
		return OTA10NativeClient.isFieldReadOnly(otaConnection, fieldPointer, qcTaskKind, userName);
	}

	@Override
	public final boolean isFieldRequired(long fieldPointer) {
		return OTA10NativeClient.isFieldRequired(fieldPointer);
	}

	/**
	 * Takes a requirement type id, such as one obtained from getRequirementTypeIdFromName,
	 * together with a field name.
	 */
	@Override
	public boolean isFieldRequiredForRequirementType(long otaConnection, long requirementTypeId, String fieldName) {
		return OTA10NativeClient.isFieldRequiredForRequirementType(otaConnection, requirementTypeId, fieldName);
	}

	@Override
	public final boolean isFieldVerify(long fieldPointer) {
		return OTA10NativeClient.isFieldVerify(fieldPointer);
	}

	@Override
	public final boolean isFieldVisible(long fieldPointer) {
		return OTA10NativeClient.isFieldVisible(fieldPointer);
	}

	@Override
	public boolean isFieldVisibleForRequirementType(long otaConnection, long requirementTypeId, String fieldName) {
		return OTA10NativeClient.isFieldVisibleForRequirementType(otaConnection, requirementTypeId, fieldName);
	}

	@Override
	public boolean isLoggedIn(long otaConnection) {
		return OTA10NativeClient.isLoggedIn(otaConnection);
	}

	/**
	 * Both login variants are final and forward the server, user name and password as given. The
	 * long result is returned without any check here, so a caller must judge its validity from the
	 * value or from isConnectedAndLoggedIn.
	 */
	@Override
	public final long login(String server, String userName, String password) {
		return OTA10NativeClient.login(server, userName, password);
	}

	@Override
	public final long loginWithLogging(String server, String userName, String password) {
		return OTA10NativeClient.loginWithLogging(server, userName, password);
	}

	/**
	 * The parent and order ids are forwarded unchanged; how they place the requirement is decided
	 * on the native side.
	 */
	@Override
	public boolean moveRequirement(long itemPointer, long fatherId, long orderId) {
		return OTA10NativeClient.moveRequirement(itemPointer, fatherId, orderId);
	}

	@Override
	public boolean postAttachment(long attachmentPointer) {
		return OTA10NativeClient.postAttachment(attachmentPointer);
	}

	/**
	 * Returns the native boolean; a false post is not retried.
	 */
	@Override
	public boolean postItem(long itemPointer, String qcTaskKind) {
		return OTA10NativeClient.postItem(itemPointer, qcTaskKind);
	}

	@Override
	public final boolean refreshItem(long entityPointer, String qcTaskKind) {
		return OTA10NativeClient.refreshItem(entityPointer, qcTaskKind);
	}

	/**
	 * Works from an id and a connection, not from an item value like refreshItem does, so the item
	 * need not be fetched first for this call.
	 */
	@Override
	public final boolean deleteItem(long otaConnection, long id, String qcTaskKind) {
		return OTA10NativeClient.deleteItem(otaConnection, id, qcTaskKind);
	}

	/**
	 * The release methods return nothing, so the caller gets no signal about whether the value was
	 * valid. Each forwards its single long argument whatever the parameter is called.
	 */
	@Override
	public final void releaseAttachment(long treeNode) {
		OTA10NativeClient.releaseAttachment(treeNode);
	}

	@Override
	public final void releaseAttachmentFactory(long treeNode) {
		OTA10NativeClient.releaseAttachmentFactory(treeNode);
	}

	@Override
	public final void releaseCycle(long treeNode) {
		OTA10NativeClient.releaseCycle(treeNode);
	}

	@Override
	public final void releaseField(long treeNode) {
		OTA10NativeClient.releaseField(treeNode);
	}

	@Override
	public final void releaseFilter(long filterPointer) {
		OTA10NativeClient.releaseFilter(filterPointer);
	}

	/**
	 * Unlike the other release methods, this one also forwards a task kind alongside the value.
	 */
	@Override
	public final void releaseItem(long entityReference, String qcTaskKind) {
		OTA10NativeClient.releaseItem(entityReference, qcTaskKind);
	}

	@Override
	public final void releaseList(long itemListReference) {
		OTA10NativeClient.releaseList(itemListReference);
	}

	@Override
	public final void releaseRelease(long treeNode) {
		OTA10NativeClient.releaseRelease(treeNode);
	}

	@Override
	public final void releaseReleaseFolder(long treeNode) {
		OTA10NativeClient.releaseReleaseFolder(treeNode);
	}

	@Override
	public final void releaseTreeNode(long treeNode) {
		OTA10NativeClient.releaseTreeNode(treeNode);
	}

	@Override
	public boolean requirementHasRichContent(long itemPointer) {
		return OTA10NativeClient.requirementHasRichContent(itemPointer);
	}

	/**
	 * Has the same (filter, name, value) shape as setFilter below, but calls the separate
	 * cross-filter native method.
	 */
	@Override
	public final boolean setCrossFilter(long filter, String name, String value) {
		return OTA10NativeClient.setCrossFilter(filter, name, value);
	}

	/**
	 * The date travels as a double, matching the type returned by getFieldValueAsDate. postChanges
	 * is forwarded, not acted on here.
	 */
	@Override
	public boolean setDateFieldValue(long otaConnection, long itemPointer, String fieldName, double longToComDate,
			String taskKindString, boolean postChanges) {
		return OTA10NativeClient.setDateFieldValue(otaConnection, itemPointer, fieldName, longToComDate,
				taskKindString, postChanges);
	}

	/**
	 * Seven arguments go through in order, and the stripHtml and postChanges booleans sit next to
	 * each other. A reordering would compile silently.
	 */
	@Override
	public boolean setFieldValue(long otaConnection, long itemPointer, String fieldName, String fieldValueString,
			String taskKindString, boolean stripHtml, boolean postChanges) {
		return OTA10NativeClient.setFieldValue(otaConnection, itemPointer, fieldName, fieldValueString, taskKindString,
				stripHtml, postChanges);
	}

	@Override
	public final boolean setFilter(long filter, String name, String value) {
		return OTA10NativeClient.setFilter(filter, name, value);
	}

	/**
	 * The ids array is passed by reference, not copied. isRelease is forwarded, not interpreted
	 * here.
	 */
	@Override
	public boolean setReleaseOrCycle(long otaConnection, long itemPointer, String fieldName, long[] ids,
			String taskKindString, boolean isRelease, boolean postChanges) {
		return OTA10NativeClient.setReleaseOrCycle(otaConnection, itemPointer, fieldName, ids, taskKindString,
				isRelease, postChanges);
	}

	/**
	 * A static call with no arguments, so it is not tied to any particular connection value used
	 * elsewhere.
	 */
	@Override
	public final void stop() {
		OTA10NativeClient.stop();
	}

	/**
	 * Returns the native result directly; a false result is not turned into an exception.
	 */
	@Override
	public boolean undoCheckOutRequirement(long itemPointer) {
		return OTA10NativeClient.undoCheckOutRequirement(itemPointer);
	}

	@Override
	public boolean undoCheckOutTest(long itemPointer) {
		return OTA10NativeClient.undoCheckOutTest(itemPointer);
	}

	/**
	 * The class holds no fields, so there is nothing local to clear, and calling this has no
	 * effect here at any time.
	 */
	@Override
	public void reset() {
		// nothing to do...
	}

	/**
	 * The task kind is forwarded with the item value. Any lock rules are the native method's.
	 */
	@Override
	public boolean isItemLocked(long itemPointer, String qcTaskKind) {
		return OTA10NativeClient.isItemLocked(itemPointer, qcTaskKind);
	}

}
