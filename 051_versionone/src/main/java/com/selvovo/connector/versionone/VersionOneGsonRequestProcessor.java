/*
 * JSON variant of the request processor, using a Gson serializer that writes null values
 * explicitly instead of omitting them.
 */
package com.selvovo.connector.versionone;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.json.GsonSerializer;

public class VersionOneGsonRequestProcessor extends VersionOneRequestProcessor {

	public VersionOneGsonRequestProcessor(ArtifactRepository repository) {
		super(repository, new GsonSerializer(new GsonBuilder().serializeNulls()));
	}

}
