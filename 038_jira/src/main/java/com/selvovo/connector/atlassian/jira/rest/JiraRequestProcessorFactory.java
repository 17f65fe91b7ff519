/*
 * Builds request processors that each pair a serializer with a new
 * JiraStandardRequestProcessorDelegate for the given repository. The standard variant returns the
 * delegate itself with the caller's serializer. The entity variant uses the configurator's entity
 * Gson settings, which skip nulls. The attachment variant uses a bare Gson serializer and wraps
 * the delegate so the attachment header is added first.
 */
package com.selvovo.connector.atlassian.jira.rest;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.data.Serializer;
import com.selvovo.artifacts.rest.json.GsonSerializer;

/**
 * <p>
 * This is a thin factory used to instantiate appropriate <code>RequestProcessor</code> instances according to the need
 * for a <code>Serializer</code> that should be used with it.
 *
 */
public class JiraRequestProcessorFactory {
	public RequestProcessor createStandardRequestProcessor(Serializer serializer,
			ArtifactRepository artifactRepository) {
		return createInternalStandardRequestProcessor(serializer, artifactRepository);
	}

	public RequestProcessor createRequestProcessorForEntities(ArtifactRepository artifactRepository) {
		// One serializer instance goes to both the delegate and its wrapper.
		Serializer serializer = new GsonSerializer(JiraRestClientConfigurator.createGsonBuilderForEntities());

		JiraStandardRequestProcessorDelegate standardRequestProcessor = createInternalStandardRequestProcessor(
				serializer, artifactRepository);

		return new JiraEntityRequestProcessor(serializer, standardRequestProcessor);
	}

	public RequestProcessor createRequestProcessorForAttachments(ArtifactRepository artifactRepository) {
		// A bare GsonBuilder lacks the configurator's type adapters and date format.
		Serializer serializer = new GsonSerializer(new GsonBuilder());

		JiraStandardRequestProcessorDelegate standardRequestProcessor = createInternalStandardRequestProcessor(
				serializer, artifactRepository);

		return new JiraAttachmentRequestProcessor(serializer, standardRequestProcessor);
	}

	/**
	 * Each call creates a new delegate, so no delegate is shared between processors.
	 */
	private JiraStandardRequestProcessorDelegate createInternalStandardRequestProcessor(Serializer serializer,
			ArtifactRepository artifactRepository) {
		return new JiraStandardRequestProcessorDelegate(serializer, artifactRepository);

	}
}
