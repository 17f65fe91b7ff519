/*
 * Creates a test run. It POSTs a map built from the delta, with isAutomated forced to true, to the
 * runs endpoint and returns a handle holding the run's id. The request step, createItem, is
 * protected and separate from handle building, so a subclass can reuse or override it.
 */
package com.selvovo.connector.microsoft.tfs.crud.create.artifact;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestRunTypePredicate;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactHandleBuilder;
import com.selvovo.connector.microsoft.tfs.convert.TfsTestItemToModelConverter;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestItemRestHandler;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;

import java.util.Map;

import javax.inject.Inject;

@ConditionalOperation(TfsTestRunTypePredicate.class)
public class TfsCreateTestRunOperation extends CreateArtifactOperation {

	/**
	 * Protected, so subclasses can reach the repository as well. Here it only supplies the
	 * repository for the base URL.
	 */
	@Inject
	protected ArtifactService service;

	@Inject
	private Conversions conversions;

	@Inject
	private RestClient client;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta delta) {
		TfsTestItem item = createItem(delta);
		return createTfsHandleBuilder(delta, item).build();
	}

	protected TfsTestItem createItem(ArtifactDelta delta) {
		return client.doPost(buildCreateUrl(delta), TfsTestItem.class, buildCreatePayload(delta));
	}

	private String buildCreateUrl(ArtifactDelta delta) {
		// Example: base B gives B/runs?api-version=6.0.
		return UriUtil.replaceUriVariables("{0:unencoded}/runs?api-version=6.0",
				TfsTestItemRestHandler.getBaseUrl(delta.toArtifact(), service.getRepository()));
	}

	private TfsArtifactHandleBuilder createTfsHandleBuilder(ArtifactDelta delta, TfsTestItem item) {
		return new TfsArtifactHandleBuilder(newHandleBuilder())
				.withArtifact(delta.toArtifact(), optionsProvider)
				.withTestRunId(TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE)
				.withId(item.getId());
	}

	private Map<String, Object> buildCreatePayload(ArtifactDelta delta) {
		ToModelValueConversion conversion = conversions.forEntity(delta);
		TfsTestItemToModelConverter builder = TfsTestItemToModelConverter.forCreation(conversion, delta);
		Map<String, Object> payload = builder.buildTestItem();
		// Set after buildTestItem, so it overrides any isAutomated value coming from the delta.
		// Every run created here is flagged automated.
		payload.put("isAutomated", true);
		return payload;
	}
}
