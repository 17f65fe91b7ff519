/*
 * Supplies a task attachment as one part of a multipart upload. Each writeTo opens a fresh stream
 * from the attachment source and copies it in 8192-byte chunks, so the part can be written more
 * than once when its request is sent again. The length, name and content type are read from the
 * source and the constructor arguments, not from the written bytes.
 */
package com.selvovo.mylyn.commons.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.AbstractContentBody;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentSource;

/**
 * A multipart body read from a task attachment source; the source is opened again each time it is written, so the
 * request can be repeated.
 */
public class RepeatableAttachmentContentBody extends AbstractContentBody {

	private final AbstractTaskAttachmentSource source;

	private final IProgressMonitor monitor;

	public RepeatableAttachmentContentBody(String contentType, AbstractTaskAttachmentSource source,
			IProgressMonitor monitor) {
		// A null content type falls back to application/octet-stream.
		super(ContentType.parse(contentType != null ? contentType : "application/octet-stream"));
		this.source = source;
		this.monitor = monitor;
	}

	public String getFilename() {
		return source.getName();
	}

	public String getCharset() {
		return null;
	}

	public String getTransferEncoding() {
		return "binary";
	}

	public long getContentLength() {
		// This must equal the number of bytes the source stream yields, or the declared multipart
		// length will not match the body.
		return source.getLength();
	}

	public void writeTo(OutputStream out) throws IOException {
		InputStream in;
		try {
			in = source.createInputStream(monitor);
		} catch (CoreException e) {
			throw new IOException(e);
		}
		// The finally block closes the source stream even when a read or a write fails.
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
