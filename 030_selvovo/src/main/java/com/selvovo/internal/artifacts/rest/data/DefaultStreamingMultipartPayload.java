/*
 * Builds a multipart HTTP request body from named parts that callers add one by one. Parts are
 * kept as Part objects in the order added. getEntity turns each one into a content body when it is
 * called, opening any ContentSource stream at that point and recording it in openStreams so that
 * close can release it. At most one part may carry a ContentSource, and it becomes a file part
 * with the given name, MIME type and declared size. Text parts stay plain strings when their MIME
 * type is text/plain; any other text part becomes a stream part with an empty file name.
 */
package com.selvovo.internal.artifacts.rest.data;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.data.StreamingMultipartPayload;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.internal.artifacts.rest.StreamingSerializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

public class DefaultStreamingMultipartPayload extends StreamingMultipartPayload implements StreamingSerializer {

	/**
	 * Parts in the order they were added; getEntity emits them in this order.
	 */
	private final List<Part> parts = new ArrayList<>();

	/**
	 * Streams opened by getEntity, kept so close can shut them; each getEntity call adds a new
	 * set.
	 */
	private final List<InputStream> openStreams = new ArrayList<>();

	@Override
	public void addPart(String partName, String fileName, ContentSource contentSource) {
		// Defaults the MIME type to application/octet-stream.
		addPart(partName, fileName, contentSource, "application/octet-stream");
	}

	@Override
	public void addPart(String partName, String fileName, ContentSource contentSource, String mimeType) {
		// Passes a size of -1, which the part body later reports as its content length; HttpCore
		// reads a negative length as unknown.
		addPart(partName, fileName, contentSource, mimeType, -1);
	}

	@Override
	public void addPart(String partName, String fileName, ContentSource contentSource, String mimeType, long size) {
		// Runs before the null checks, so a second stream part fails with IllegalStateException
		// even when the new arguments are null too.
		checkNoPartsWithContentSource();
		Preconditions.checkNotNull(contentSource, "A content source must be provided");
		Preconditions.checkNotNull(partName, "A part name must be provided");
		Preconditions.checkNotNull(mimeType, "A mime type must be provided");
		Preconditions.checkNotNull(fileName, "A filename must be provided");
		parts.add(new Part(partName, mimeType, fileName, contentSource, size));

	}

	@Override
	public void addPart(String partName, String partBody) {
		Preconditions.checkNotNull(partName, "A part name must be provided");
		Preconditions.checkNotNull(partBody, "A part body must be provided");
		// Stored with MIME type text/plain, so getEntity turns it into a StringBody.
		parts.add(new Part(partName, partBody));
	}
	
	@Override
	public void addPart(String partName, String partBody, String mimeType) {
		Preconditions.checkNotNull(partName, "A part name must be provided");
		Preconditions.checkNotNull(partBody, "A part body must be provided");
		Preconditions.checkNotNull(mimeType, "A mime type must be provided");
		// Any MIME type other than the exact string form of MediaType.TEXT_PLAIN makes getEntity
		// send this text as a byte-stream part.
		parts.add(new Part(partName, mimeType, partBody ));
	}

	private void checkNoPartsWithContentSource() {
		for (Part part : parts) {
			// Fails as soon as it finds an existing stream part, so the payload holds at most one.
			Preconditions.checkState(part.getContentSource() == null, "Only one content source may be provided");
		}
	}


	@Override
	public HttpEntity getEntity() throws IOException {
		MultipartEntityBuilder multipartEntityBuilder = createMultiPartEntityBuilder();

		// Streams are opened here, not in addPart, so calling getEntity twice opens the content
		// source again and records both streams for close.
		for (Part part : parts) {
			AbstractContentBody body = createPartBody(part);
			multipartEntityBuilder.addPart(part.getName(), body);
		}

		return new CharsetStrippingHttpEntity(multipartEntityBuilder.build());
	}

	private MultipartEntityBuilder createMultiPartEntityBuilder() {
		return MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charsets.UTF_8);
	}

	private AbstractContentBody createPartBody(Part part) throws IOException {
		ContentSource contentSource = part.getContentSource();
		final String mimeType = part.getMimeType();
		if (contentSource != null){
			// The stream is recorded before the body is built, so close releases it even if a
			// later part fails.
			InputStream openStream = contentSource.openStream();
			openStreams.add(openStream);

			// getContentLength is overridden to report the size declared in addPart instead of the
			// body's own unknown length; the default of -1 still means unknown.
			return new InputStreamBody(openStream, ContentType.create(part.getMimeType()), part.getFileName()) {
				@Override
				public long getContentLength() {
					return part.getSize();
				}
			};
		}else if(!MediaType.TEXT_PLAIN.toString().equals(mimeType)){
			// Non-plain text is encoded as UTF-8 bytes, e.g. a JSON string with type
			// application/json becomes a stream part with an empty file name.
			InputStream openStream = new ByteArrayInputStream(part.getValue().getBytes(StandardCharsets.UTF_8));
			openStreams.add(openStream);
			return new InputStreamBody(openStream,ContentType.create(mimeType),"");
		}
		// Only exact text/plain parts reach this point; they carry an explicit UTF-8 charset.
		return new StringBody(part.getValue(),ContentType.create("text/plain",Consts.UTF_8));
	}

	@Override
	public void close() throws IOException {
		// Closes every stream that getEntity opened, across all of its calls.
		for (InputStream openStream : openStreams) {
			if (openStream != null) {
				openStream.close();
			}
		}
	}

}
