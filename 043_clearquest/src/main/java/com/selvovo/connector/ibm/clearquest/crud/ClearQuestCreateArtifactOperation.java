/*
 * Creates a new record on the server from an artifact delta. The artifact is first converted into
 * a JSON request using the creation schema for its database and type. The request is posted to the
 * database's record path with a Gson client that supports dynamic attributes. The new id is taken
 * from the resource URI in the response. A handle is then built from that id plus the artifact's
 * type and database, which is exactly what the delete and attachment operations read back.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.json.DynamicAttributesTypeAdapterFactory;
import com.selvovo.artifacts.rest.json.GsonSerializer;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.ClearQuestUtil;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestArtifactConverter;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestConverterParameter;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestCreateResourceResponse;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestJsonCreateArtifactRequest;

import java.util.List;

import javax.inject.Inject;

public class ClearQuestCreateArtifactOperation extends CreateArtifactOperation {

	/**
	 * The client, repository and service are injected, and createArtifact relies on all three
	 * being set.
	 */
	@Inject
	private RestClient client;
	@Inject
	private ArtifactRepository repository;
	@Inject
	private ArtifactService service;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta delta) {
		final Artifact artifact = delta.toArtifact();
		final ClearQuestJsonCreateArtifactRequest creationPayload = marshalToPayload(artifact);
		final ClearQuestCreateResourceResponse response = createResourceAndGetResponse(artifact, creationPayload);
		// The response carries only the new resource's URI, so the id is extracted from it to let
		// the handle address the record in later calls.
		Long artifactId = Long.valueOf(ClearQuestUtil.getIdFromUri(response.getNewResourceUri()));
		return toHandle(artifactId, artifact);
	}

	private ClearQuestJsonCreateArtifactRequest marshalToPayload(Artifact artifact) {
		// The schema scope is narrowed to the artifact's database and type. This makes the
		// converter work from the creation fields of that specific record type.
		final List<Field<?>> schema = service.getArtifactCreationSchema(getSchemaScope(artifact)).getFields();
		final ClearQuestArtifactConverter converter = new ClearQuestArtifactConverter(schema);
		return converter.toJsonForCreate(artifact, new ClearQuestConverterParameter().setRepository(repository));
	}

	private ClearQuestCreateResourceResponse createResourceAndGetResponse(final Artifact artifact,
			final ClearQuestJsonCreateArtifactRequest payload) {
		// Records are created under the database path only, keyed by the DB attribute's id. The
		// type is sent inside the payload rather than in the URL.
		final String requestPath = new ClearQuestUrl(repository).recordPath(artifact
				.getAttributeChecked(ClearQuestFieldTemplates.DB).getId());
		// The request body is serialized as JSON through jsonRestClient. The Accept header asks
		// for an XML response, which is parsed into ClearQuestCreateResourceResponse.
		return jsonRestClient().createPost(requestPath).httpHeader("Accept", "application/xml")
				.execute(ClearQuestCreateResourceResponse.class, payload).getPayload();
	}

	private RestClient jsonRestClient() {
		// Builds a derived client whose Gson serializer has the dynamic-attributes adapter factory
		// registered. This client is used for the create request only.
		return client.with(new RequestProcessor(new GsonSerializer(new GsonBuilder()
				.registerTypeAdapterFactory(new DynamicAttributesTypeAdapterFactory()))));
	}

	private ArtifactHandle toHandle(Long artifactId, Artifact artifact) {
		final ArtifactHandleBuilder builder = newHandleBuilder();
		builder.setAttribute(ClearQuestFieldTemplates.ID, artifactId);
		builder.setAttribute(ArtifactFields.TYPE, artifact.getAttributeChecked(ArtifactFields.TYPE));
		builder.setAttribute(ClearQuestFieldTemplates.DB,
				artifact.getAttributeChecked(ClearQuestFieldTemplates.DB));
		return builder.create();
	}

	private ArtifactSchemaScope getSchemaScope(Artifact artifact) {
		// The scope from the service is filled in with database and type before the creation
		// schema is requested.
		final ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		scope.setAttribute(ClearQuestFieldTemplates.DB,
				artifact.getAttributeChecked(ClearQuestFieldTemplates.DB));
		scope.setAttribute(ArtifactFields.TYPE, artifact.getAttributeChecked(ArtifactFields.TYPE));
		return scope;
	}
}
