/*
 * Builds a response processor that deserializes JSON response bodies with Gson from an
 * unconfigured GsonBuilder.
 */
package com.selvovo.connector.ibm.rrc.rest;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.json.GsonDeserializer;

public class RrcJsonResponseProcessor extends ResponseProcessor {

    public RrcJsonResponseProcessor() {
        super(new GsonDeserializer(new GsonBuilder()));
    }
}
