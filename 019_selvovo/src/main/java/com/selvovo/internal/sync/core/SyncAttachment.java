/*
 * Attachment data passed through synchronization, with its content supplied on demand by a stream
 * provider. All fields are fixed at construction except isNew, which markAsSynchronized can clear
 * but nothing sets back to true.
 */
package com.selvovo.internal.sync.core;

import com.selvovo.sync.core.Nullable;

import java.io.InputStream;
import java.util.Date;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class SyncAttachment {

	/**
	 * Supplies the attachment bytes only when asked, and may fail with a CoreException.
	 */
	public interface IAttachmentStreamProvider {
		InputStream getInputStream() throws CoreException;
	}

	public static final String SLASH = "/";
	public static final String BACKSLASH = "\\";

	private final String author;
	private final String contentType;
	private final Date date;
	private final String description;
	private final String fileName;
	private final String id;
	private final boolean isPatch;
	private final Long size;
	private final String title;
	private final IAttachmentStreamProvider streamProvider;
	private boolean isNew;
	private final TaskAttribute attribute;

	/**
	 * For an attachment that already exists: it has an id, may carry its task attribute, and
	 * starts with isNew false.
	 */
	public SyncAttachment(String author, String contentType, Date date, String title, String description,
			String fileName, String id, boolean isPatch, Long size, IAttachmentStreamProvider streamProvider,
			@Nullable TaskAttribute attribute) {
		this(author, contentType, date, title, description, fileName, id, isPatch, size, streamProvider, false,
				attribute);
	}

	/**
	 * For an attachment not yet synchronized: id and attribute are null, and isNew starts true
	 * until markAsSynchronized is called.
	 */
	public SyncAttachment(String author, String contentType, Date date, String title, String description,
			String fileName, boolean isPatch, Long size, IAttachmentStreamProvider streamProvider) {
		this(author, contentType, date, title, description, fileName, null, isPatch, size, streamProvider, true, null);
	}

	/**
	 * Both public constructors delegate here; it stores the values as given, with no checks.
	 */
	private SyncAttachment(String author, String contentType, Date date, String title, String description,
			String fileName, String id, boolean isPatch, Long size, IAttachmentStreamProvider streamProvider,
			boolean isNew, @Nullable TaskAttribute attribute) {
		this.author = author;
		this.contentType = contentType;
		this.date = date;
		this.title = title;
		this.description = description;
		this.fileName = fileName;
		this.id = id;
		this.isPatch = isPatch;
		this.size = size;
		this.streamProvider = streamProvider;
		this.isNew = isNew;
		this.attribute = attribute;
	}

	public String getAuthor() {
		return author;
	}

	public String getContentType() {
		return contentType;
	}

	public Date getDate() {
		return date;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getFileName() {
		return fileName;
	}

	public String getId() {
		return id;
	}

	public boolean isPatch() {
		return isPatch;
	}

	public Long getSize() {
		return size;
	}

	public IAttachmentStreamProvider getStreamProvider() {
		return streamProvider;
	}

	public boolean isNew() {
		return isNew;
	}

	/**
	 * Calling it again has no further effect.
	 */
	public void markAsSynchronized() {
		isNew = false;
	}

	@Nullable
	public TaskAttribute getAttribute() {
		return attribute;
	}

	/**
	 * Leaves out the stream provider and the task attribute, so printing never touches attachment
	 * content.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SyncAttachment [author=").append(author).append(", contentType=").append(contentType)
				.append(", date=").append(date).append(", title=").append(title).append(", description=")
				.append(description).append(", fileName=").append(fileName).append(", id=").append(id)
				.append(", isPatch=").append(isPatch).append(", size=").append(size).append(", isNew=").append(isNew)
				.append("]");
		return builder.toString();
	}

}
