/*
 * Wraps one ContentSource as an HTTP request body of a declared length. getEntity opens the
 * source's stream once and hands it to an InputStreamEntity; a second call fails. close shuts the
 * stream only if getEntity has opened it.
 */
package com.selvovo.internal.artifacts.rest.data;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.data.StreamingPayload;
import com.selvovo.internal.artifacts.rest.StreamingSerializer;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.eclipse.jdt.annotation.Nullable;

public class DefaultStreamingPayload extends StreamingPayload implements StreamingSerializer {

	private final ContentSource contentSource;
	
	@Nullable
	private InputStream openStream;

	private final long contentSize;
	
	public DefaultStreamingPayload(ContentSource contentSource, long contentSize){
		this.contentSource = Preconditions.checkNotNull(contentSource, "Must provide a content source");
		this.contentSize = contentSize;
	}

	@Override
	public HttpEntity getEntity() throws IOException {
		// Enforces single use: the opened stream is kept in openStream, so a retry needs a new
		// payload.
		Preconditions.checkState(openStream == null, "Can only open the stream once");
		
		openStream = contentSource.openStream();
		// contentSize becomes the entity length; InputStreamEntity treats a negative value as
		// unknown.
		return new InputStreamEntity(openStream, contentSize);
	}

	@Override
	public void close() throws IOException {
		if (openStream != null) {
			Preconditions.checkNotNull(openStream).close();
		}
	}

}
