/*
 * Declares the RMI-facing set of OTA calls, each throwing RemoteException so a stub can carry it
 * across a process boundary. All parameters and results are primitives, String, String[] or
 * long[], so no custom class has to be serializable. Objects on the serving side are referred to
 * by long handles that the caller passes back in later calls. It lacks the reset method of
 * IOTAClient and otherwise shares its names and parameter lists.
 */
package com.selvovo.hp.qc.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote interface to the OTA client.
 * 
 */
public interface IRemoteOTAClient extends Remote {
	/**
	 * A compile-time String constant, so code compiled against it inlines the value and must be
	 * recompiled if it changes.
	 */
	final static String SERVICE_NAME_QC_11 = "OTACLIENT11";

	final static String SERVICE_NAME_QC_10 = "OTACLIENT10";

	/**
	 * Takes no arguments, so a caller can ask which variant answers before calling login.
	 */
	String getOTAVersion() throws RemoteException;

	/**
	 * Returns a plain long; the caller passes that number back as client in connect and later
	 * calls.
	 */
	long login(String server, String userName, String password) throws RemoteException;

	long loginWithLogging(String server, String userName, String password) throws RemoteException;

	boolean connect(long client, String domain, String project) throws RemoteException;

	boolean isConnectedAndLoggedIn(long client) throws RemoteException;

	boolean isConnectedToProject(long client) throws RemoteException;

	/**
	 * Returns nothing, so the caller learns of a failure only through RemoteException.
	 */
	void disconnect(long client) throws RemoteException;

	/**
	 * Has no arguments, so it cannot name a session; disconnect is the per-client call.
	 */
	void stop() throws RemoteException;

	String getFavoriteQueryString(long client, String qcTaskKind, String favorite) throws RemoteException;

	String[] getFavoriteQueries(long client, String qcTaskKind) throws RemoteException;

	String[] getFavoriteQueriesWithLogging(long client, String qcTaskKind) throws RemoteException;

	/**
	 * Handles for filters, item lists and items all travel as long, so the compiler cannot catch
	 * passing one kind where another is expected.
	 */
	long getItems(long filterReference) throws RemoteException;

	/**
	 * The count is a long, but getItemFromList indexes with an int, so indexes stop at 2147483647.
	 */
	long getItemCount(long items) throws RemoteException;

	/**
	 * index is an int position into the list identified by items. The qcTaskKind string is passed
	 * through as given.
	 */
	long getItemFromList(long items, int index, String qcTaskKind) throws RemoteException;

	long getItemId(long handle, String qcTaskKind) throws RemoteException;

	long getFilter(long client, String qcTaskKind) throws RemoteException;

	boolean setCrossFilter(long filter, String field, String fieldValue) throws RemoteException;

	boolean setFilter(long filter, String field, String filterCriteria) throws RemoteException;

	/**
	 * Dates travel as double in both directions; see also the date argument of
	 * setDateFieldValue.
	 */
	double getFieldValueAsDate(long item, String fieldName, String qcTaskKind) throws RemoteException;

	String getSubjectFieldValue(long item, String fieldName, String qcTaskKind) throws RemoteException;

	long getDefectReleaseFieldId(long item, String fieldName) throws RemoteException;

	long getRequirementReleaseFieldCount(long item, String fieldName) throws RemoteException;

	long getRequirementReleaseFieldId(long item, String fieldName, int index) throws RemoteException;

	long getDefectCycleFieldId(long item, String fieldName) throws RemoteException;

	long getRequirementCycleFieldCount(long item, String fieldName) throws RemoteException;

	long getRequirementCycleFieldId(long item, String fieldName, int index) throws RemoteException;

	/**
	 * Six positional arguments, two of them adjacent booleans, so swapping stripHtml and validateSuccess
	 * still compiles.
	 */
	String getFieldValueAsString(long client, long item, String fieldName, String qcTaskKind, boolean stripHtml, boolean validateSuccess)
			throws RemoteException;

	boolean refreshItem(long itemHandle, String qcTaskKind) throws RemoteException;

	/**
	 * client and id are both long and adjacent, so swapping them still compiles.
	 */
	long getItem(long client, long id, String qcTaskKind) throws RemoteException;

	/**
	 * String[] results arrive as serialized copies, so changing the array on the caller side does
	 * not affect the serving side.
	 */
	String[] getFieldsForTaskKind(long client, String qcTaskKind) throws RemoteException;

	long getField(long client, int index, String qcTaskKind) throws RemoteException;

	boolean isFieldVerify(long fieldHandle) throws RemoteException;

	boolean isFieldVisible(long fieldHandle) throws RemoteException;

	boolean isFieldRequired(long fieldHandle) throws RemoteException;

	String getFieldLabel(long fieldHandle) throws RemoteException;

	long getFieldType(long fieldHandle) throws RemoteException;

	String getFieldEditStyle(long fieldHandle) throws RemoteException;

	String getFieldListName(long fieldHandle) throws RemoteException;

	/**
	 * Unlike the other field queries, which need only the field handle, this one also takes the
	 * client, the task kind and a user name.
	 */
	boolean isFieldReadOnly(long client, long field, String qcTaskKind, String userName) throws RemoteException;

	boolean isFieldMultiValue(long fieldHandle) throws RemoteException;

	long getFieldList(long client, String qcTaskKind) throws RemoteException;

	long getFieldFromList(long list, int index) throws RemoteException;

	long getFieldListProperty(long fieldHandle) throws RemoteException;

	String getTreeName(long treeHandle) throws RemoteException;

	long getTreeId(long treeHandle) throws RemoteException;

	long getTreeFromList(long list, int index) throws RemoteException;

	long getTreeChildren(long tree) throws RemoteException;

	String getFilterText(long filterHandle) throws RemoteException;

	long getCustomizationListNodes(long client, String nodeName) throws RemoteException;

	/**
	 * Passes the field by its name and the date as a double.
	 */
	boolean setDateFieldValue(long client, long item, String fieldName, double date, String qcTaskKind, boolean postChanges)
			throws RemoteException;

	/**
	 * stripHtml and postChanges are adjacent booleans, so a swap still compiles.
	 */
	boolean setFieldValue(long client, long item, String fieldName, String value, String qcTaskKind, boolean stripHtml,
			boolean postChanges) throws RemoteException;

	boolean isFieldVisibleForRequirementType(long client, long requirementTypeId, String fieldName) throws RemoteException;

	boolean isFieldRequiredForRequirementType(long client, long requirementTypeId, String fieldName) throws RemoteException;

	String[] getRequirementTypeNames(long client) throws RemoteException;

	long getRequirementTypeIdFromName(long client, String name) throws RemoteException;

	long getAttachmentFactory(long item, String qcTaskKind) throws RemoteException;

	long getAttachmentsList(long attachmentsFactory) throws RemoteException;

	long getAttachmentFromList(long list, int index) throws RemoteException;

	String getAttachmentProperty(long client, long attachment, String propertyName) throws RemoteException;

	String cacheAttachmentLocally(long attachment) throws RemoteException;

	/**
	 * type is the one int argument in this interface that is not a list index.
	 */
	long createAttachment(long attachmentFactory, String description, int type, String filePath) throws RemoteException;

	boolean postAttachment(long att) throws RemoteException;

	long getReleases(long client) throws RemoteException;

	long getReleaseFromList(long releases, int index) throws RemoteException;

	long getReleaseId(long release) throws RemoteException;

	String getReleaseName(long release) throws RemoteException;

	long getFolderForRelease(long release) throws RemoteException;

	String getReleaseFolderName(long releaseFolder) throws RemoteException;

	long getReleaseFolderParent(long releaseFolder) throws RemoteException;

	long getCycles(long client) throws RemoteException;

	long getCycleFromList(long cycles, int index) throws RemoteException;

	long getCycleId(long cycle) throws RemoteException;

	String getCycleName(long cycle) throws RemoteException;

	long getCycleReleaseId(long cycle) throws RemoteException;

	/**
	 * The long array and the two boolean flags are serialized as given. Reordering
	 * parameters breaks existing callers silently.
	 */
	boolean setReleaseOrCycle(long client, long item, String fieldName, long[] ids, String qcTaskKind, boolean isRelease,
			boolean postChanges) throws RemoteException;

	long createItem(long client, String qcTaskKind) throws RemoteException;

	boolean postItem(long item, String qcTaskKind) throws RemoteException;

	String getIdeCustomization(long client) throws RemoteException;

	String getWorkflowInBase64(long client) throws RemoteException;

	boolean requirementHasRichContent(long item) throws RemoteException;

	String[] getUserNames(long client) throws RemoteException;

	String getUserDisplayName(long client, String username) throws RemoteException;

	/**
	 * Returns the child ids directly as long[], with no list handle to release afterwards.
	 */
	long[] getChildRequirements(long client, long parentId) throws RemoteException;

	boolean moveRequirement(long item, long fatherId, long orderId) throws RemoteException;

	boolean checkInTest(long item, String comment) throws RemoteException;

	boolean undoCheckOutTest(long item) throws RemoteException;

	boolean checkOutTest(long item, String comment) throws RemoteException;

	boolean checkInRequirement(long item, String comment) throws RemoteException;

	boolean undoCheckOutRequirement(long item) throws RemoteException;

	boolean checkOutRequirement(long item, String comment) throws RemoteException;

	boolean doesProjectSupportVersioning(long client) throws RemoteException;

	boolean isLoggedIn(long client) throws RemoteException;

	String[] getDomains(long client) throws RemoteException;

	String[] getProjects(long client, String domain) throws RemoteException;

	String[] getUsersGroups(long clientHandle, String userName) throws RemoteException;

	/**
	 * The release calls are void, and each one is its own remote round trip, so releasing many
	 * handles costs one call per handle.
	 */
	void releaseList(long object) throws RemoteException;

	void releaseFilter(long object) throws RemoteException;

	/**
	 * The only release call that also needs the qcTaskKind.
	 */
	void releaseItem(long object, String qcTaskKind) throws RemoteException;

	void releaseTreeNode(long object) throws RemoteException;

	void releaseRelease(long object) throws RemoteException;

	void releaseReleaseFolder(long object) throws RemoteException;

	void releaseCycle(long object) throws RemoteException;

	void releaseAttachment(long object) throws RemoteException;

	void releaseAttachmentFactory(long object) throws RemoteException;

	void releaseField(long object) throws RemoteException;

	long getFavoriteList(long client, long filter) throws RemoteException;

	long getFavoriteFromList(long list, int index) throws RemoteException;

	String getFavoriteName(long favorite) throws RemoteException;

	long getFavoriteId(long favorite) throws RemoteException;

	long getFavoriteParentId(long favorite) throws RemoteException;

	String getFavoriteFilterText(long favorite) throws RemoteException;

	long getFavoriteFolderList(long client, long filter) throws RemoteException;

	/**
	 * Has no index parameter, unlike the other list readers.
	 */
	long getFirstFavoriteFolderFromList(long list) throws RemoteException;

	String getFavoriteFolderName(long favorite) throws RemoteException;

	long getFavoriteFolderParentId(long favorite) throws RemoteException;

	String getImageBasePath(long client, long item) throws RemoteException;

	boolean deleteItem(long client, long id, String qcTaskKind) throws RemoteException;

	/**
	 * Any change to a signature here changes the RMI method it maps to, so both sides need
	 * rebuilding together.
	 */
	boolean isItemLocked(long itemHandle, String qcTaskKind) throws RemoteException;
}
