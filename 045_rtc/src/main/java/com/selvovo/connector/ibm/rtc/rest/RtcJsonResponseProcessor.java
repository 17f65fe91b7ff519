/*
 * Reads RTC responses as JSON through a Gson deserializer and, for failed calls, takes the
 * server's error message from the JSON error body.
 */
package com.selvovo.connector.ibm.rtc.rest;

import com.google.common.collect.Lists;
import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.json.GsonDeserializer;
import com.selvovo.connector.ibm.rtc.model.RtcJsonErrorResponse;

import java.io.Reader;
import java.util.List;

public class RtcJsonResponseProcessor extends RtcResponseProcessor {

	public RtcJsonResponseProcessor(GsonBuilder gsonBuilder) {
		super(new GsonDeserializer(gsonBuilder));
	}

	/**
	 * The body is parsed as an error object through processResponse; a null result gives a
	 * one-element list holding an empty string, so there is always exactly one message.
	 */
	protected List<String> extractDetailedUnsuccessfulMessages(RestResponse<?> response, Reader reader) {
		RtcJsonErrorResponse errorResponse = processResponse(RtcJsonErrorResponse.class, response, reader);
		return Lists.newArrayList(errorResponse == null ? "" : errorResponse.getErrorMessage());
	}

}
