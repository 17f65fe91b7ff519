/*
 * Creates a work item over REST by sending a PATCH. createArtifact turns the delta into an
 * artifact. createWorkItemAndReturnId then builds the request body from the delta's changed fields
 * and sends it to a path made from the repository, collection, project and type label. The id in
 * the response becomes the id of the returned handle.
 */
package com.selvovo.connector.microsoft.tfs.crud.create.artifact;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.condition.TfsWorkItemCreateWithRestPredicate;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactHandleBuilder;
import com.selvovo.connector.microsoft.tfs.convert.TfsWorkItemToModelConverter;
import com.selvovo.connector.microsoft.tfs.rest.TfsWorkItemRequestProcessor;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import javax.inject.Inject;

/**
 * This operation is used only when TfsWorkItemCreateWithRestPredicate accepts the request.
 */
@ConditionalOperation(TfsWorkItemCreateWithRestPredicate.class)
public class TfsCreateArtifactUsingRestOperation extends CreateArtifactOperation {

	@Inject
	private ArtifactService service;

	@Inject
	private RestClient restClient;

	@Inject
	private Conversions conversions;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta input) {

		Artifact artifact = input.toArtifact();
		Long id = createWorkItemAndReturnId(input, artifact);

		return new TfsArtifactHandleBuilder(newHandleBuilder())
				.withArtifact(artifact, optionsProvider)
				.withId(id)
				.build();

	}

	private Long createWorkItemAndReturnId(ArtifactDelta input, Artifact artifact) {
		// The converter is given the entity's value conversion and only the delta's changed
		// fields; buildWorkItem turns these into the PATCH body.
		TfsWorkItemToModelConverter converter = new TfsWorkItemToModelConverter(conversions.forEntity(input),
				input.getChangedFields());

		// A new TfsWorkItemRequestProcessor is attached for this one call. The body is sent with
		// doPatch, not doPost, and is mapped back to a TfsWorkItem whose id is returned.
		TfsWorkItem workItem = restClient.with(new TfsWorkItemRequestProcessor())
				.doPatch(createPath(artifact), TfsWorkItem.class, converter.buildWorkItem());
		return workItem.getId();
	}

	private String createPath(Artifact model) {
		// {0:unencoded} inserts the API base URL as it is, so its slashes stay intact. The last
		// variable takes the label of the TYPE value, not the value itself.
		return UriUtil.replaceUriVariables(
				"{0:unencoded}/wit/workitems/${1}",
				TfsRestUrlUtils.getApiBaseUrl(
						service.getRepository(),
						model.getAttributeChecked(TfsFieldTemplates.COLLECTION),
						model.getAttributeChecked(ArtifactFields.PROJECT)),
				model.<ValueWithLabel> getAttributeChecked(ArtifactFields.TYPE).getLabel());
	}
}
