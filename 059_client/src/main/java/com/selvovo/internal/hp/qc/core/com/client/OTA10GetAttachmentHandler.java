/*
 * Reads the file attachments of one task from the server through native handles returned by an
 * IOTAClient, and can have the server cache one attachment's file locally. Each static entry point
 * builds a new handler. The handler opens an item, then its attachment factory, then its
 * attachment list, and walks the list by index. For each attachment handle it reads properties and
 * keeps only file-type entries that pass validation. Handles are kept in fields shared by the
 * private methods and released in finally blocks, unless a QCException asks for the client to be
 * reset; in that case they are left unreleased.
 */
package com.selvovo.internal.hp.qc.core.com.client;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.hp.qc.rmi.IOTAClient;
import com.selvovo.hp.qc.rmi.QCException;
import com.selvovo.internal.hp.qc.core.model.QCAttachment;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

/**
 * Handles fetching attachments
 * 
 */
@SuppressWarnings("restriction")
public class OTA10GetAttachmentHandler {

	private final long taskId;
	private final QCConstants.QCTaskKind taskKind;

	private final IOTAClient otaClient;
	private final TaskRepository taskRepository;
	private final long otaConnection;

	/**
	 * When above zero, only the attachment with this id is collected and its file is cached
	 * locally. Zero, the default, means every file attachment is collected and nothing is cached.
	 */
	private long attachmentIdToLoadAndCache;

	// pointers
	private long attachmentsList;
	private long attachmentFactory;
	private long itemPointer;
	/**
	 * Handle of the attachment being read. Every per-attachment property read goes through it, and
	 * releaseAttachment sets it back to 0.
	 */
	private long currentAttachmentPointer;

	private List<QCAttachment> allAttachments;

	/**
	 * Copied from a caught QCException. Once true, no handle is released, either in the current
	 * finally block or in any later one.
	 */
	private boolean shouldResetClient;

	/**
	 * Handles and ids must be positive. The pointer fields start at 0, which the release code
	 * treats as "not held".
	 */
	private OTA10GetAttachmentHandler(IOTAClient otaClient, long otaConnection, TaskRepository taskRepository,
			QCConstants.QCTaskKind taskKind, long taskId) {
		Assert.isNotNull(otaClient);
		Assert.isNotNull(taskRepository);
		Assert.isNotNull(taskKind);
		Assert.isTrue(otaConnection > 0);
		Assert.isTrue(taskId > 0);

		this.taskKind = taskKind;
		this.taskId = taskId;
		this.otaClient = otaClient;
		this.taskRepository = taskRepository;
		this.otaConnection = otaConnection;
	}

	/**
	 * Builds a fresh handler for each call because the handler keeps per-call state in its fields.
	 */
	public static QCAttachment getAndCacheAttachment(IOTAClient otaClient, long otaConnection,
			TaskRepository taskRepository, QCConstants.QCTaskKind taskKind, long taskId, long attachmentIdToLoad,
			IProgressMonitor monitor) throws QCException, CoreException {

		OTA10GetAttachmentHandler handler = new OTA10GetAttachmentHandler(otaClient, otaConnection, taskRepository,
				taskKind, taskId);
		return handler.getAndCacheAttachment(attachmentIdToLoad, monitor);
	}

	public static List<QCAttachment> getAttachments(IOTAClient otaClient, long otaConnection,
			TaskRepository taskRepository, QCConstants.QCTaskKind taskKind, long taskId, IProgressMonitor monitor)
			throws QCException, CoreException {
		OTA10GetAttachmentHandler handler = new OTA10GetAttachmentHandler(otaClient, otaConnection, taskRepository,
				taskKind, taskId);
		return handler.getAttachments(monitor);
	}

	// - private

	private QCAttachment getAndCacheAttachment(long attachmentIdToLoad, IProgressMonitor monitor) throws QCException,
			CoreException {
		// Zero or negative ids are rejected here because an id of 0 in attachmentIdToLoadAndCache
		// would mean "collect all attachments" rather than load one.
		if (attachmentIdToLoad <= 0) {
			String message = NLS.bind(Messages.OTA10GetAttachmentHandler_Unable_to_retrieve_attachment_Invalid_attachment_ID_0, attachmentIdToLoad);
			throw new CoreException(createErrorStatus(message));
		}
		this.attachmentIdToLoadAndCache = attachmentIdToLoad;

		List<QCAttachment> attachments = getAttachments(monitor);

		// Returns the attachment only when exactly one matched. The result is null if the id was
		// not found, was not a file type, or had a blank name.
		if (attachments != null && attachments.size() == 1) {
			return attachments.get(0);
		}
		return null;
	}

	private List<QCAttachment> getAttachments(IProgressMonitor monitor) throws CoreException, QCException {
		// A new list is made on every call, so results from an earlier run never leak into this
		// one.
		this.allAttachments = new ArrayList<QCAttachment>();

		try {
			initializeAttachmentsPointers();

			processAttachments(monitor);

		} catch (QCException e) {
			shouldResetClient = e.shouldResetClient();
			throw e;
		} finally {
			if (!shouldResetClient) {
				releasePointers();
			}
		}

		return allAttachments;
	}

	private void processAttachments(IProgressMonitor monitor) throws QCException, CoreException {
		// Get all of attachment data from all remote attachment objects on server
		long numAttachments = otaClient.getItemCount(attachmentsList);
		// The native list is walked from index 1 to the item count; for example, a count of 3
		// reads indexes 1, 2 and 3. Cancellation is checked before each item, and the exception
		// leaves handle cleanup to the finally block in getAttachments.
		for (int i = 1; i <= numAttachments; i++) {
			if (monitor.isCanceled()) {
				throw new OperationCanceledException();
			}
			processAttachment(i);
		}
	}

	/**
	 * The order is required: the factory is obtained from itemPointer, and the list from the
	 * factory. If a later step throws, the handles already obtained are still released by the
	 * caller's finally block.
	 */
	private void initializeAttachmentsPointers() throws QCException, CoreException {
		itemPointer = getItem();
		attachmentFactory = getAttachmentFactory();
		attachmentsList = getAttachmentList();
	}

	/**
	 * Ensure we are clean.
	 */
	private void releasePointers() {
		// Releases in the reverse order of acquisition. A field of 0 was either never obtained or
		// already released, and each release method sets its field back to 0.
		if (attachmentsList > 0 && !shouldResetClient) {
			releaseAttachmentList();
		}
		if (attachmentFactory > 0 && !shouldResetClient) {
			releaseAttachmentFactory();
		}
		if (itemPointer > 0 && !shouldResetClient) {
			releaseItem();
		}
	}

	/**
	 * Failures while releasing are logged rather than thrown, so cleanup in a finally block cannot
	 * replace the exception that is already propagating. The field is set to 0 either way.
	 */
	private void releaseItem() {
		try {
			otaClient.releaseItem(itemPointer, taskKind.getQcTaskKind());
		} catch (Throwable t) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.OTA10JavaClient_exception_completing_operation, t));
		}
		itemPointer = 0;
	}

	private void releaseAttachmentFactory() {
		try {
			otaClient.releaseAttachmentFactory(attachmentFactory);
		} catch (Throwable t) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.OTA10JavaClient_exception_completing_operation, t));
		}
		attachmentFactory = 0;
	}

	private void releaseAttachmentList() {
		try {
			otaClient.releaseList(attachmentsList);
		} catch (Throwable t) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.OTA10JavaClient_exception_completing_operation, t));
		}
		attachmentsList = 0;
	}

	/**
	 * A handle of zero or less counts as failure and ends the whole operation with a
	 * CoreException.
	 */
	private long getAttachmentList() throws QCException, CoreException {
		// Get list of attachment objects on server
		long pointer = otaClient.getAttachmentsList(attachmentFactory);
		if (pointer <= 0) {
			String message = Messages.OTA10JavaClient_Unable_to_get_attachments;
			throw new CoreException(createErrorStatus(message));
		}
		return pointer;
	}

	private long getItem() throws QCException, CoreException {
		// get item
		long pointer = otaClient.getItem(otaConnection, taskId, taskKind.getQcTaskKind());
		if (pointer <= 0) {
			String message = Messages.OTA10JavaClient_Unable_to_get_item;
			throw new CoreException(createErrorStatus(message));
		}
		return pointer;
	}

	private long getAttachmentFactory() throws QCException, CoreException {
		// get attachment factory
		long pointer = otaClient.getAttachmentFactory(itemPointer, taskKind.getQcTaskKind());
		if (pointer <= 0) {
			String message = Messages.OTA10JavaClient_Unable_to_get_attachments;
			throw new CoreException(createErrorStatus(message));
		}
		return pointer;
	}

	/**
	 * Caches attachment data to local list. Handles errors.
	 */
	private void processAttachment(int i) throws QCException, CoreException {
		// A non-positive handle skips this index without any error or log entry.
		currentAttachmentPointer = otaClient.getAttachmentFromList(attachmentsList, i);
		if (currentAttachmentPointer <= 0) {
			// skip silently
			return;
		}
		try {
			long attachmentId = getAttachmentId();
			if (isAttachmentToProcess(attachmentId)) {
				QCAttachment attachment = getFileAttachmentData(attachmentId);
				if (attachment != null) {
					allAttachments.add(attachment);
				}
			}
		} catch (QCException e) {
			shouldResetClient = e.shouldResetClient();
			throw e;
		} finally {
			// The handle is released before the next index overwrites currentAttachmentPointer;
			// otherwise the previous handle would never be released.
			if (currentAttachmentPointer > 0 && !shouldResetClient) {
				releaseAttachment();
			}
		}
	}

	/**
	 * Skips attachments whose id could not be parsed (0) or that do not match the requested id.
	 * Only then is TYPE read, and a non-numeric TYPE becomes 0 through NumberUtils.toLong.
	 */
	private boolean isAttachmentToProcess(long attachmentId) throws QCException {
		if (attachmentId <= 0) {
			return false;
		}

		if (attachmentIdToLoadAndCache > 0 && attachmentIdToLoadAndCache != attachmentId) {
			return false;
		}

		long attachmentType = NumberUtils.toLong(otaClient.getAttachmentProperty(otaConnection,
				currentAttachmentPointer, "TYPE"));
		// Do not process anything but attachment type
		if (attachmentType == QCAttachment.QCAttachmentType.FILE.getId()) {
			return true;
		} else {
			return false;
		}
	}

	private QCAttachment getFileAttachmentData(long attachmentId) throws QCException, CoreException {
		// get attachment data
		String attachmentName = otaClient.getAttachmentProperty(otaConnection, currentAttachmentPointer, "NAME");
		QCAttachment attachment = new QCAttachment(attachmentId, attachmentName);

		attachment.setDescription(otaClient.getAttachmentProperty(otaConnection, currentAttachmentPointer,
				"DESCRIPTION"));

		// A missing or non-numeric FILESIZE becomes -1, which validatedAttachment rejects.
		long fileLength = NumberUtils.toLong(
				otaClient.getAttachmentProperty(otaConnection, currentAttachmentPointer, "FILESIZE"), -1);
		attachment.setLength(fileLength);

		String attachmentFilePath = otaClient.getAttachmentProperty(otaConnection, currentAttachmentPointer,
				"FILE_PATH");
		attachment.setFilePath(attachmentFilePath);

		// A missing or non-numeric MODIFIED becomes -1 and leaves the date null, which validation
		// then rejects. Any value of 0 or more is turned into a long by QCUtil.comDateToLong and
		// used as a Date.
		double serverCreatedDouble = NumberUtils.toDouble(
				otaClient.getAttachmentProperty(otaConnection, currentAttachmentPointer, "MODIFIED"), -1);
		if (serverCreatedDouble >= 0) {
			long serverCreatedTime = QCUtil.comDateToLong(serverCreatedDouble);
			Date attachmentCreatedDate = new Date(serverCreatedTime);
			attachment.setDateCreated(attachmentCreatedDate);
		}
		// Caching runs before validation, so the file is cached even if validatedAttachment later
		// rejects this attachment.
		if (attachmentIdToLoadAndCache > 0) {
			cacheLocally(attachment, currentAttachmentPointer);
		}
		return validatedAttachment(attachment);
	}

	/**
	 * A blank name is only logged, and null is returned so the caller skips that attachment. A
	 * missing date, a negative length or a blank file path instead throws, which ends the whole
	 * listing.
	 */
	protected QCAttachment validatedAttachment(QCAttachment attachment) throws CoreException {
		if (StringUtils.isBlank(attachment.getName())) {
			StatusHandler.log(createAttachmentErrorStatus(Messages.OTA10GetAttachmentHandler_file_name,
					String.valueOf(attachment.getId())));
			return null;
		}
		if (attachment.getDateCreated() == null) {
			throw new CoreException(createAttachmentErrorStatus(
					Messages.OTA10GetAttachmentHandler_mod_date, attachment.getName()));
		}
		if (attachment.getLength() < 0) {
			throw new CoreException(createAttachmentErrorStatus(
					Messages.OTA10GetAttachmentHandler_file_size, attachment.getName()));
		}
		if (StringUtils.isBlank(attachment.getFilePath())) {
			throw new CoreException(createAttachmentErrorStatus(
					Messages.OTA10GetAttachmentHandler_file_path, attachment.getName()));
		}
		return attachment;
	}

	private IStatus createAttachmentErrorStatus(String propertyFailed, String attachmentName) {
		return createErrorStatus(NLS.bind(Messages.OTA10GetAttachmentHandler_could_not_retrieve_0_information_for_1,
				propertyFailed, attachmentName));
	}

	/**
	 * Compares the expected file with the directory the server reported. If the file exists in
	 * that directory, nothing happens. If it exists elsewhere, a warning is logged and the file is
	 * kept. If it is missing, the method throws, whether or not the directories match.
	 */
	protected void validateAttachment(File attachmentFile, String cacheLocationPath) throws CoreException {
		Assert.isNotNull(attachmentFile);

		String attachmenFilePath = attachmentFile.getAbsolutePath();
		boolean fileExists = attachmentFile.exists();

		boolean sameLocation = StringUtils.isNotBlank(cacheLocationPath)
				&& new File(cacheLocationPath).equals(attachmentFile.getParentFile());

		if (fileExists && !sameLocation) {
			// use the location where the file is cached as the correct answer
			String message = NLS.bind(Messages.OTA10GetAttachmentHandler_Cached_at_0_but_reported_1,
					attachmenFilePath, cacheLocationPath);
			TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core.com.client", message));
		} else if (!fileExists && sameLocation) {
			String message = NLS.bind(
					Messages.OTA10GetAttachmentHandler_Failed_to_cache_to_0_reported_success_but_does_not_exist,
					cacheLocationPath);
			throw new CoreException(createErrorStatus(message));
		} else if (!fileExists && !sameLocation) {
			String message = NLS.bind(
					Messages.OTA10GetAttachmentHandler_Failed_to_cache_to_0_reported_success_wrong_location_1,
					attachmenFilePath, cacheLocationPath);
			throw new CoreException(createErrorStatus(message));
		}
	}

	/**
	 * An unparseable or missing ID is logged as a warning and 0 is returned, which
	 * isAttachmentToProcess then skips. Long.parseLong also throws NumberFormatException for null.
	 */
	private long getAttachmentId() throws QCException {
		Long attachmentId = 0L;

		String id = otaClient.getAttachmentProperty(otaConnection, currentAttachmentPointer, "ID");

		try {
			attachmentId = Long.parseLong(id);
		} catch (NumberFormatException e) {
			String message = NLS
					.bind(Messages.OTA10GetAttachmentHandler_Could_not_retrieve_attachment_information_for_attachment_invalid_ID_0_retrieved,
							id);
			TasktopStatusHandler.log(new RepositoryStatus(IStatus.WARNING, "com.selvovo.hp.qc.core.com.client", 1, message));
		}
		return attachmentId;
	}

	private void releaseAttachment() {
		try {
			otaClient.releaseAttachment(currentAttachmentPointer);
		} catch (Throwable t) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.OTA10JavaClient_exception_completing_operation, t));
		}
		currentAttachmentPointer = 0;
	}

	/**
	 * Every error status is tied to this task repository and uses code 1.
	 */
	private RepositoryStatus createErrorStatus(String message) {
		return new RepositoryStatus(taskRepository, IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
				1, message);
	}

	/**
	 * Any file already at the reported path is deleted first, so a file found afterwards must come
	 * from this caching call. If deletion fails, the method stops rather than take the old file as
	 * newly cached.
	 */
	private void cacheLocally(QCAttachment attachment, long attachmentPointer) throws CoreException, QCException {
		File attachmentFile = new File(attachment.getFilePath());
		if (attachmentFile.exists()) {
			// delete the file
			FileUtils.deleteQuietly(attachmentFile);
		}
		if (attachmentFile.exists()) {
			throw new CoreException(createErrorStatus(NLS.bind(
					Messages.OTA10GetAttachmentHandler_could_not_cache_attachment_0_because_file_exists_at_1,
					attachment.getName(), attachment.getFilePath())));
		}

		String cacheLocationPath = otaClient.cacheAttachmentLocally(attachmentPointer);
		validateAttachment(attachmentFile, cacheLocationPath);
	}

}
