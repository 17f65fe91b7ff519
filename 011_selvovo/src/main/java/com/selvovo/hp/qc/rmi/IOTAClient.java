/*
 * Declares the checked, local face of the OTA calls: each method except reset throws QCException,
 * and its names and parameter lists follow IRemoteOTAClient, which throws RemoteException instead.
 * Work runs as a chain of long handles, where one call returns a long that later calls take as an
 * argument. login yields the client value that connect and most others accept, getFilter yields
 * the filter that setFilter and getItems accept, and getItems yields the items that getItemCount
 * and getItemFromList accept. Collections are mostly read as a count plus an int index, and
 * several handle kinds have a matching release method.
 */
package com.selvovo.hp.qc.rmi;

public interface IOTAClient {

	/**
	 * One of the few calls with no handle argument; login, loginWithLogging, stop and reset are
	 * the others.
	 */
	public abstract String getOTAVersion() throws QCException;

	/**
	 * The returned long is what the client parameter of connect and the other session calls
	 * expects; loginWithLogging takes the same three strings.
	 */
	public abstract long login(String server, String userName, String password)
			throws QCException;

	public abstract long loginWithLogging(String server, String userName,
			String password) throws QCException;

	/**
	 * Needs the client value from login; afterwards isConnectedToProject and
	 * isConnectedAndLoggedIn can be asked about that same value.
	 */
	public abstract boolean connect(long client, String domain, String project)
			throws QCException;

	public abstract boolean isConnectedAndLoggedIn(long client)
			throws QCException;

	public abstract boolean isConnectedToProject(long client)
			throws QCException;

	/**
	 * Returns nothing, so a failure can only surface as QCException.
	 */
	public abstract void disconnect(long client) throws QCException;

	/**
	 * Takes no client value, so unlike disconnect it cannot be aimed at a single session.
	 */
	public abstract void stop() throws QCException;

	public abstract String getFavoriteQueryString(long client, String qcTaskKind,
			String favorite) throws QCException;

	public abstract String[] getFavoriteQueries(long client, String qcTaskKind)
			throws QCException;

	public abstract String[] getFavoriteQueriesWithLogging(long client,
			String qcTaskKind) throws QCException;

	/**
	 * Takes the filter value from getFilter; the long it returns is the items argument of
	 * getItemCount and getItemFromList.
	 */
	public abstract long getItems(long filterReference) throws QCException;

	/**
	 * Returns a long while getItemFromList takes an int index, so counts beyond Integer.MAX_VALUE
	 * (2147483647) cannot all be reached by index.
	 */
	public abstract long getItemCount(long items) throws QCException;

	/**
	 * Item calls such as getItemId, refreshItem, postItem and releaseItem also take a qcTaskKind,
	 * so the kind a handle came from is passed again with it.
	 */
	public abstract long getItemFromList(long items, int index, String qcTaskKind)
			throws QCException;

	public abstract long getItemId(long handle, String qcTaskKind)
			throws QCException;

	/**
	 * The returned filter is accepted by setFilter, setCrossFilter, getItems, getFilterText,
	 * getFavoriteList, getFavoriteFolderList and releaseFilter.
	 */
	public abstract long getFilter(long client, String qcTaskKind)
			throws QCException;

	public abstract boolean setCrossFilter(long filter, String field,
			String fieldValue) throws QCException;

	/**
	 * Both filter setters share the shape (filter, field, text) and report their outcome as a
	 * boolean.
	 */
	public abstract boolean setFilter(long filter, String field,
			String filterCriteria) throws QCException;

	/**
	 * Dates cross this interface as double. setDateFieldValue takes the matching double date
	 * argument.
	 */
	public abstract double getFieldValueAsDate(long item, String fieldName,
			String qcTaskKind) throws QCException;

	public abstract String getSubjectFieldValue(long item, String fieldName,
			String qcTaskKind) throws QCException;

	/**
	 * Defect items expose one release id per field, whereas requirements use
	 * getRequirementReleaseFieldCount plus an int index into getRequirementReleaseFieldId; the
	 * cycle methods below follow the same split.
	 */
	public abstract long getDefectReleaseFieldId(long item, String fieldName)
			throws QCException;

	public abstract long getRequirementReleaseFieldCount(long item,
			String fieldName) throws QCException;

	public abstract long getRequirementReleaseFieldId(long item,
			String fieldName, int index) throws QCException;

	public abstract long getDefectCycleFieldId(long item, String fieldName)
			throws QCException;

	public abstract long getRequirementCycleFieldCount(long item,
			String fieldName) throws QCException;

	public abstract long getRequirementCycleFieldId(long item,
			String fieldName, int index) throws QCException;

	/**
	 * fieldName, qcTaskKind, stripHtml and validateSuccess are passed straight through. No default is applied at
	 * this level.
	 */
	public abstract String getFieldValueAsString(long client, long item,
			String fieldName, String qcTaskKind, boolean stripHtml, boolean validateSuccess)
			throws QCException;

	public abstract boolean refreshItem(long itemHandle, String qcTaskKind)
			throws QCException;

	/**
	 * Looks an item up by a numeric id, like the one getItemId returns, and gives back a handle
	 * usable with the other item calls.
	 */
	public abstract long getItem(long client, long id, String qcTaskKind)
			throws QCException;

	/**
	 * Returns field names as strings, while getField returns a field handle chosen by int index
	 * for the property calls that follow.
	 */
	public abstract String[] getFieldsForTaskKind(long client, String qcTaskKind)
			throws QCException;

	public abstract long getField(long client, int index, String qcTaskKind)
			throws QCException;

	public abstract boolean isFieldVerify(long fieldHandle) throws QCException;

	public abstract boolean isFieldVisible(long fieldHandle) throws QCException;

	public abstract boolean isFieldRequired(long fieldHandle)
			throws QCException;

	public abstract String getFieldLabel(long fieldHandle) throws QCException;

	public abstract long getFieldType(long fieldHandle) throws QCException;

	public abstract String getFieldEditStyle(long fieldHandle)
			throws QCException;

	public abstract String getFieldListName(long fieldHandle)
			throws QCException;

	/**
	 * Unlike the other field property calls, which need only the field handle, this one also takes
	 * the client, task kind and a user name, so the user is part of the question.
	 */
	public abstract boolean isFieldReadOnly(long client, long field,
			String qcTaskKind, String userName) throws QCException;

	public abstract boolean isFieldMultiValue(long fieldHandle)
			throws QCException;

	public abstract long getFieldList(long client, String qcTaskKind)
			throws QCException;

	public abstract long getFieldFromList(long list, int index)
			throws QCException;

	public abstract long getFieldListProperty(long fieldHandle)
			throws QCException;

	public abstract String getTreeName(long treeHandle) throws QCException;

	public abstract long getTreeId(long treeHandle) throws QCException;

	public abstract long getTreeFromList(long list, int index)
			throws QCException;

	public abstract long getTreeChildren(long tree) throws QCException;

	public abstract String getFilterText(long filterHandle) throws QCException;

	public abstract long getCustomizationListNodes(long client, String nodeName)
			throws QCException;

	/**
	 * Carries the field by its name and the date as a double.
	 */
	public abstract boolean setDateFieldValue(long client, long item,
			String fieldName, double date, String qcTaskKind, boolean postChanges)
			throws QCException;

	/**
	 * Two adjacent booleans, stripHtml then postChanges, so swapping them still compiles;
	 * setDateFieldValue carries only postChanges.
	 */
	public abstract boolean setFieldValue(long client, long item, String fieldName,
			String value, String qcTaskKind, boolean stripHtml, boolean postChanges)
			throws QCException;

	public abstract boolean isFieldVisibleForRequirementType(long client,
			long requirementTypeId, String fieldName) throws QCException;

	public abstract boolean isFieldRequiredForRequirementType(long client,
			long requirementTypeId, String fieldName) throws QCException;

	public abstract String[] getRequirementTypeNames(long client)
			throws QCException;

	public abstract long getRequirementTypeIdFromName(long client, String name)
			throws QCException;

	/**
	 * Attachments run as a chain: getAttachmentFactory on an item, getAttachmentsList on that
	 * factory, then getAttachmentFromList by int index; createAttachment also starts from the
	 * factory, and postAttachment takes its result.
	 */
	public abstract long getAttachmentFactory(long item, String qcTaskKind)
			throws QCException;

	public abstract long getAttachmentsList(long attachmentsFactory)
			throws QCException;

	public abstract long getAttachmentFromList(long list, int index)
			throws QCException;

	public abstract String getAttachmentProperty(long client, long attachment,
			String propertyName) throws QCException;

	public abstract String cacheAttachmentLocally(long attachment)
			throws QCException;

	public abstract long createAttachment(long attachmentFactory, String description,
			int type, String filePath) throws QCException;

	public abstract boolean postAttachment(long att) throws QCException;

	/**
	 * Releases follow the list pattern: getReleases, then getReleaseFromList by index, then id,
	 * name or folder queries on the single release; cycles below work the same way.
	 */
	public abstract long getReleases(long client) throws QCException;

	public abstract long getReleaseFromList(long releases, int index)
			throws QCException;

	public abstract long getReleaseId(long release) throws QCException;

	public abstract String getReleaseName(long release) throws QCException;

	public abstract long getFolderForRelease(long release) throws QCException;

	public abstract String getReleaseFolderName(long releaseFolder)
			throws QCException;

	public abstract long getReleaseFolderParent(long releaseFolder)
			throws QCException;

	public abstract long getCycles(long client) throws QCException;

	public abstract long getCycleFromList(long cycles, int index)
			throws QCException;

	public abstract long getCycleId(long cycle) throws QCException;

	public abstract String getCycleName(long cycle) throws QCException;

	public abstract long getCycleReleaseId(long cycle) throws QCException;

	/**
	 * ids is a raw long array. isRelease and postChanges are positional, so argument order must match
	 * the remote declaration exactly.
	 */
	public abstract boolean setReleaseOrCycle(long client, long item,
			String fieldName, long[] ids, String qcTaskKind, boolean isRelease,
			boolean postChanges) throws QCException;

	/**
	 * Returns an item value of the kind postItem takes together with a qcTaskKind.
	 */
	public abstract long createItem(long client, String qcTaskKind) throws QCException;

	public abstract boolean postItem(long item, String qcTaskKind)
			throws QCException;

	public abstract String getIdeCustomization(long client) throws QCException;

	public abstract String getWorkflowInBase64(long client) throws QCException;

	public abstract boolean requirementHasRichContent(long item)
			throws QCException;

	public abstract String[] getUserNames(long client) throws QCException;

	public abstract String getUserDisplayName(long client, String username)
			throws QCException;

	/**
	 * Unlike most collections here, child requirements come back directly as a long array rather
	 * than as a list handle with count and index calls.
	 */
	public abstract long[] getChildRequirements(long client, long parentId)
			throws QCException;

	public abstract boolean moveRequirement(long item, long fatherId,
			long orderId) throws QCException;

	/**
	 * Tests and requirements each have check-in, check-out and undo-check-out calls; only the
	 * check-in and check-out variants take a comment string.
	 */
	public abstract boolean checkInTest(long item, String comment)
			throws QCException;

	public abstract boolean undoCheckOutTest(long item) throws QCException;

	public abstract boolean checkOutTest(long item, String comment)
			throws QCException;

	public abstract boolean checkInRequirement(long item, String comment)
			throws QCException;

	public abstract boolean undoCheckOutRequirement(long item)
			throws QCException;

	public abstract boolean checkOutRequirement(long item, String comment)
			throws QCException;

	public abstract boolean doesProjectSupportVersioning(long client)
			throws QCException;

	public abstract boolean isLoggedIn(long client) throws QCException;

	public abstract String[] getDomains(long client) throws QCException;

	public abstract String[] getProjects(long client, String domain)
			throws QCException;

	public abstract String[] getUsersGroups(long clientHandle, String userName)
			throws QCException;

	/**
	 * The release methods are the counterparts of the handle-returning calls above; releaseItem
	 * alone also needs the qcTaskKind.
	 */
	public abstract void releaseList(long object) throws QCException;

	public abstract void releaseFilter(long object) throws QCException;

	public abstract void releaseItem(long object, String qcTaskKind)
			throws QCException;

	public abstract void releaseTreeNode(long object) throws QCException;

	public abstract void releaseRelease(long object) throws QCException;

	public abstract void releaseReleaseFolder(long object) throws QCException;

	public abstract void releaseCycle(long object) throws QCException;

	public abstract void releaseAttachment(long object) throws QCException;

	public abstract void releaseAttachmentFactory(long object)
			throws QCException;

	public abstract void releaseField(long object) throws QCException;

	public abstract long getFavoriteList(long client, long filter)
			throws QCException;

	public abstract long getFavoriteFromList(long list, int index)
			throws QCException;

	public abstract String getFavoriteName(long favorite) throws QCException;

	public abstract long getFavoriteId(long favorite) throws QCException;

	public abstract long getFavoriteParentId(long favorite)
			throws QCException;

	public abstract String getFavoriteFilterText(long favorite)
			throws QCException;

	public abstract long getFavoriteFolderList(long client, long filter)
			throws QCException;

	/**
	 * Takes no index argument, unlike the other FromList calls.
	 */
	public abstract long getFirstFavoriteFolderFromList(long list)
			throws QCException;

	public abstract String getFavoriteFolderName(long favorite)
			throws QCException;

	public abstract long getFavoriteFolderParentId(long favorite)
			throws QCException;

	public abstract String getImageBasePath(long client, long item)
			throws QCException;

	public abstract boolean deleteItem(long client, long id, String qcTaskKind)
			throws QCException;

	public abstract boolean isItemLocked(long itemHandle, String qcTaskKind)
			throws QCException;

	/**
	 * Has no throws clause, so callers need no try block and any failure can only escape as an
	 * unchecked exception.
	 */
	public abstract void reset();

}
