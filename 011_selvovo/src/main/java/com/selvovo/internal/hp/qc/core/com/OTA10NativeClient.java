/*
 * Loads a native library once, when the class initializes, and exposes its functions to Java as
 * static methods. A load failure is logged and kept in a field instead of being thrown, so the
 * class still initializes and callers can check getDllLoadException before calling into native
 * code. Every native method is static synchronized, so all of them share the OTA10NativeClient
 * class monitor and run one at a time across threads. Native objects appear only as long values:
 * methods such as login, getItems and getFilter return a long, most other methods take long
 * arguments named as pointers, and a group of release methods takes such longs as well.
 */
package com.selvovo.internal.hp.qc.core.com;

import com.selvovo.hp.qc.rmi.ServerUtil;

/**
 * Connector for OTA 10 native calls
 */
public class OTA10NativeClient {

	/**
	 * Holds the Throwable caught while loading the library, or null when loading succeeded; only
	 * the static initializer writes it.
	 */
	private static Throwable dllLoadException = null;

	static {
		try {
			// System.loadLibrary maps the bare name to the platform's file form, for example a
			// .dll on Windows, and searches java.library.path for it.
			System.loadLibrary("TasktopOTAClient");
		} catch (final Throwable dllLoadException) {
			// Catching Throwable also covers UnsatisfiedLinkError and SecurityException; handling
			// them here keeps a failed load from failing class initialization, which would make
			// every member of the class, getDllLoadException included, unusable.
			ServerUtil.log(dllLoadException);
			// The catch parameter shadows the static field, so the class qualifier is needed;
			// without it the assignment would only change the parameter.
			OTA10NativeClient.dllLoadException = dllLoadException;
		}
	}

	/**
	 * Returns null after a successful load; when it returns a Throwable, the native methods have
	 * no loaded implementation and calling them throws UnsatisfiedLinkError.
	 */
	public static Throwable getDllLoadException() {
		return dllLoadException;
	}

	// PUT NEW METHODS IN OTA11NativeClient

	public final static native synchronized String getOTAVersion();

	/**
	 * login and loginWithLogging take the same three strings and both return a long, while
	 * connect, disconnect and the connection queries take a long named connectionPtr.
	 */
	public final static native synchronized long login(String userName, String password, String server);

	public final static native synchronized long loginWithLogging(String userName, String password, String server);

	public final static native synchronized boolean connect(long connectionPtr, String domain, String project);

	public final static native synchronized boolean isConnectedAndLoggedIn(long connectionPtr);

	public final static native synchronized boolean isConnectedToProject(long connectionPtr);

	public final static native synchronized void disconnect(long connectionPtr);

	public final static native synchronized void stop();

	public final static native synchronized String getFavoriteQueryString(long connectionPtr, String folderPath,
			String queryName);

	public final static native synchronized String[] getFavoriteQueries(long connectionPtr, String folderPath);

	public final static native synchronized String[] getFavoriteQueriesWithLogging(long connectionPtr, String folderPath);

	/**
	 * getItems, getItemCount and getItemFromList follow the list pattern used throughout, with a
	 * count returned as long and an int index per item, so a caller looping up to the count must
	 * narrow it to int.
	 */
	public final static native synchronized long getItems(long listPtr);

	public final static native synchronized long getItemCount(long listPtr);

	public final static native synchronized long getItemFromList(long listPtr, int index, String className);

	public final static native synchronized long getItemId(long itemPtr, String fieldName);

	public final static native synchronized long getFilter(long factoryPtr, String className);

	public final static native synchronized boolean setCrossFilter(long filterPtr, String className, String fieldName);

	public final static native synchronized boolean setFilter(long filterPtr, String fieldName, String filterString);

	/**
	 * Dates cross the boundary as a double, the type getFieldValueAsDate returns and
	 * setDateFieldValue accepts; getFieldValueAsString and setFieldValue instead take a
	 * convertDates flag.
	 */
	public final static native synchronized double getFieldValueAsDate(long itemPtr, String fieldName,
			String itemSubject);

	public final static native synchronized String getSubjectFieldValue(long itemPtr, String fieldName,
			String itemSubject);

	public final static native synchronized long getDefectReleaseFieldId(long factoryPtr, String fieldName);

	/**
	 * The requirement release and cycle fields come as a count plus an indexed id getter, while
	 * the defect variants take no index and return one id.
	 */
	public final static native synchronized long getRequirementReleaseFieldCount(long factoryPtr, String fieldName);

	public final static native synchronized long getRequirementReleaseFieldId(long itemPrt, String fieldName, int index);

	public final static native synchronized long getDefectCycleFieldId(long itemPrt, String fieldName);

	public final static native synchronized long getRequirementCycleFieldCount(long itemPrt, String fieldName);

	public final static native synchronized long getRequirementCycleFieldId(long itemPrt, String fieldName, int index);

	/**
	 * The convertDates and useLogicalName flags appear here in the same order as on setFieldValue.
	 */
	public final static native synchronized String getFieldValueAsString(long factoryNode, long fieldNode,
			String fieldName, String itemSubject, boolean convertDates, boolean useLogicalName);

	public final static native synchronized boolean refreshItem(long factoryPtr, String itemId);

	/**
	 * deleteItem takes the item id as a long, whereas refreshItem takes it as a String.
	 */
	public final static native synchronized boolean deleteItem(long factoryPtr, long itemId, String itemSubject);

	public final static native synchronized long getItem(long factoryPtr, long itemIdNode, String itemSubject);

	public final static native synchronized String[] getFieldsForTaskKind(long factoryPtr, String taskKind);

	public final static native synchronized long getField(long factoryPtr, int index, String fieldName);

	public final static native synchronized boolean isFieldVerify(long fieldList);

	public final static native synchronized boolean isFieldVisible(long fieldList);

	public final static native synchronized boolean isFieldRequired(long fieldList);

	public final static native synchronized String getFieldLabel(long fieldList);

	public final static native synchronized long getFieldType(long fieldList);

	public final static native synchronized String getFieldEditStyle(long fieldList);

	public final static native synchronized String getFieldListName(long fieldList);

	public final static native synchronized boolean isFieldReadOnly(long itemPtr, long factoryPtr, String fieldName,
			String itemSubject);

	public final static native synchronized boolean isFieldMultiValue(long itemPtr);

	public static native synchronized long getFieldList(long itemPtr, String fieldName);

	public static native synchronized long getFieldFromList(long fieldPtr, int index);

	public static native synchronized long getFieldListProperty(long itemPtr);

	public static native synchronized String getTreeName(long treePtr);

	public static native synchronized long getTreeId(long treePtr);

	public static native synchronized long getTreeFromList(long listPtr, int index);

	public static native synchronized long getTreeChildren(long treePtr);

	public static native synchronized String getFilterText(long filterPtr);

	public static native synchronized long getCustomizationListNodes(long customizationPtr, String subject);

	/**
	 * setDateFieldValue and setFieldValue take the factory handle before the item handle, the
	 * reverse of isFieldReadOnly and the requirement-type checks, so arguments have to be matched
	 * by name rather than by position.
	 */
	public static native synchronized boolean setDateFieldValue(long factoryPtr, long itemPtr, String fieldName,
			double date, String itemSubject, boolean useLogicalName);

	public static native synchronized boolean setFieldValue(long factoryPtr, long itemPtr, String fieldName,
			String fieldValue, String itemSubject, boolean convertDates, boolean useLogicalName);

	public static native synchronized boolean isFieldVisibleForRequirementType(long itemPtr, long factoryPtr,
			String fieldLabel);

	public static native synchronized boolean isFieldRequiredForRequirementType(long itemPtr, long factoryPtr,
			String fieldLabel);

	public static native synchronized String[] getRequirementTypeNames(long factoryPtr);

	public static native synchronized long getRequirementTypeIdFromName(long factoryPtr, String fieldLabel);

	public static native synchronized long getAttachmentFactory(long attachmentPtr, String requirementType);

	public static native synchronized long getAttachmentsList(long attachmentPtr);

	public static native synchronized long getAttachmentFromList(long listPtr, int attPos);

	public static native synchronized String getAttachmentProperty(long itemPtr, long attachmentPtr,
			String attName);

	public static native synchronized String cacheAttachmentLocally(long attachmentProperty);

	public static native synchronized long createAttachment(long attachmentPtr, String itemId, int attPos,
			String filePath);

	public static native synchronized boolean postAttachment(long attachmentPtr);

	public static native synchronized long getReleases(long connectionPtr);

	public static native synchronized long getReleaseFromList(long listPtr, int index);

	public static native synchronized long getReleaseId(long releasePtr);

	public static native synchronized String getReleaseName(long releasePtr);

	public static native synchronized long getFolderForRelease(long releasePtr);

	public static native synchronized String getReleaseFolderName(long releaseFolderPtr);

	public static native synchronized long getReleaseFolderParent(long releaseFolderPtr);

	public static native synchronized long getCycles(long releasePtr);

	public static native synchronized long getCycleFromList(long listPtr, int index);

	public static native synchronized long getCycleId(long cyclePtr);

	public static native synchronized String getCycleName(long cyclePtr);

	public static native synchronized long getCycleReleaseId(long cyclePtr);

	/**
	 * The values to add go in as a long array, and isLogicalName comes before convertDates here,
	 * the opposite of the order setFieldValue uses for its two flags.
	 */
	public static native synchronized boolean setReleaseOrCycle(long itemPtr, long propertyToAdd,
			String fieldName, long[] valuesToAdd, String itemSubject, boolean isLogicalName, boolean convertDates);

	public static native synchronized long createItem(long factoryPtr, String itemSubject);

	public static native synchronized boolean postItem(long factoryPtr, String itemSubject);

	public static native synchronized String getIdeCustomization(long factoryPtr);

	public static native synchronized String getWorkflowInBase64(long factoryPtr);

	public static native synchronized boolean requirementHasRichContent(long factoryPtr);

	public static native synchronized String[] getUserNames(long factoryPtr);

	public static native synchronized String getUserDisplayName(long factoryPtr, String userName);

	/**
	 * Returns the child ids directly as a long array rather than as a list handle to be walked
	 * with a count and an index.
	 */
	public static native synchronized long[] getChildRequirements(long connectionPtr, long requirementId);

	public static native synchronized boolean moveRequirement(long factoryPtr, long itemPtr, long newParentPtr);

	public static native synchronized boolean checkInTest(long connectionPtr, String itemId);

	public static native synchronized boolean undoCheckOutTest(long connectionPtr);

	public static native synchronized boolean checkOutTest(long connectionPtr, String itemId);

	public static native synchronized boolean checkInRequirement(long connectionPtr, String itemId);

	public static native synchronized boolean undoCheckOutRequirement(long connectionPtr);

	public static native synchronized boolean checkOutRequirement(long connectionPtr, String itemId);

	public static native synchronized boolean doesProjectSupportVersioning(long connectionPtr);

	public static native synchronized boolean isLoggedIn(long connectionPtr);

	/**
	 * From here on the modifiers read synchronized native instead of native synchronized; the
	 * order has no effect, and these methods lock the same class monitor.
	 */
	public final static synchronized native String[] getDomains(long connectionPtr);

	public final static synchronized native String[] getProjects(long connectionPtr, String domain);

	public final static synchronized native String[] getUsersGroups(long connectionPtr, String username);

	/**
	 * Apart from disconnect and stop, the release methods are the only void natives; each takes
	 * one long handle, and releaseItem also takes a subject string.
	 */
	public final static synchronized native void releaseList(long listPtr);

	public final static synchronized native void releaseFilter(long listPtr);

	public final static synchronized native void releaseItem(long itemPtr, String subject);

	public final static synchronized native void releaseTreeNode(long treePtr);

	public final static synchronized native void releaseRelease(long releasePtr);

	public final static synchronized native void releaseReleaseFolder(long releaseFolderPtr);

	public final static synchronized native void releaseCycle(long cyclePtr);

	public final static synchronized native void releaseAttachment(long attachmentPtr);

	public final static synchronized native void releaseAttachmentFactory(long attachmentFactoryPtr);

	public final static synchronized native void releaseField(long fieldPtr);

	/**
	 * Like releaseItem, isItemLocked needs the subject string along with the item handle.
	 */
	public final static synchronized native boolean isItemLocked(long itemPtr, String subject);
}
