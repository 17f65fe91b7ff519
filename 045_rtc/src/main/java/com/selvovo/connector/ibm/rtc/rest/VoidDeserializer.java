/*
 * A deserializer that ignores response bodies: content always deserializes to null, and no content
 * types are listed as acceptable.
 */
package com.selvovo.connector.ibm.rtc.rest;

import com.selvovo.artifacts.rest.data.Deserializer;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class VoidDeserializer extends Deserializer {

	@Nullable
	protected <T> T deserializeContent(Class<T> payloadType, Reader payloadReader) throws IOException {
		return null;
	}

	public List<String> getAcceptableContentTypes() {
		// Returns a new empty list on each call.
		return new ArrayList<String>();
	}
}
