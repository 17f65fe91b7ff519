/*
 * Static factory for the RTC JSON request and response processors and for the attachment response
 * processor; the class cannot be instantiated.
 */
package com.selvovo.connector.ibm.rtc.rest;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.json.GsonSerializer;

public class RtcJsonRestHelper {
	private RtcJsonRestHelper() {
	}

	/**
	 * Each call builds a new builder that writes null fields out explicitly instead of dropping
	 * them.
	 */
	private static GsonBuilder getGsonBuilder() {
		return new GsonBuilder().serializeNulls();
	}

	public static RequestProcessor getJsonRequestProcessor() {
		return new RtcJsonRequestProcessor(new GsonSerializer(getGsonBuilder()));
	}

	public static RtcJsonResponseProcessor getJsonResponseProcessor() {
		return new RtcJsonResponseProcessor(getGsonBuilder());
	}

	/**
	 * Attachment bodies are never deserialized, so only the error handling of this processor
	 * matters.
	 */
	public static ResponseProcessor getAttachmentResponseProcessor() {
		return new RtcAttachmentResponseProcessor(new VoidDeserializer());
	}
}
