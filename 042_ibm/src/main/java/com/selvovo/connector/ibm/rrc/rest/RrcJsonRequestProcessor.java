/*
 * Builds a request processor that serializes request payloads to JSON with Gson from an
 * unconfigured GsonBuilder.
 */
package com.selvovo.connector.ibm.rrc.rest;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.json.GsonSerializer;

public class RrcJsonRequestProcessor extends RequestProcessor {

    public RrcJsonRequestProcessor() {
        super(new GsonSerializer(new GsonBuilder()));
    }

}
