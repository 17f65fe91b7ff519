/*
 * Builds the request for creating a Zephyr cycle from an artifact delta. A Zephyr-specific
 * converter converts each changed, writable field, and the result is stored under the field's
 * identity unless it is null. The project key is then turned into a project id through a REST
 * lookup and added last. The forCloud flag only reaches the converter.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.atlassian.jira.convert.ZephyrFieldToModelValueConverter;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCycleRequest;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

class ZephyrCyclePayloadCreator {

	private final Conversions conversions;
	private final RestClient restClient;

	ZephyrCyclePayloadCreator(Conversions conversions, RestClient restClient) {
		this.conversions = conversions;
		this.restClient = restClient;
	}

	/**
	 * A new converter is made on each call because it binds this delta's conversion and the cloud
	 * flag.
	 */
	public ZephyrCycleRequest createZephyrCyclePayload(ArtifactDelta artifactDelta, boolean forCloud) {
		ToModelValueConversion conversion = conversions.forEntity(artifactDelta);
		ZephyrFieldToModelValueConverter zephyrValueConverter =
				new ZephyrFieldToModelValueConverter(conversion, restClient, forCloud);
		return createRequest(artifactDelta, conversion, zephyrValueConverter);
	}

	@VisibleForTesting
	ZephyrCycleRequest createRequest(ArtifactDelta artifactDelta, ToModelValueConversion conversion,
			ZephyrFieldToModelValueConverter zephyrValueConverter) {

		Map<String, Object> properties = new HashMap<>();
		// Only changed fields are sent, so unchanged values are absent from the request, and
		// read-only fields are left out.
		artifactDelta.getChangedFields().stream()
				.filter(field -> !field.isReadOnly())
				.forEach(field -> updateBuilderForFieldValue(properties, field, zephyrValueConverter.convertValue(field)));

		// The project must convert to a non-null key, and checkNotNull throws a
		// NullPointerException otherwise.
		String projectKey = Preconditions.checkNotNull(conversion.convertValueOf(ArtifactFields.PROJECT).to(String.class));
		String projectId = ZephyrHelper.getProjectId(projectKey, restClient);
		// This is put after the field loop, so it replaces any field value stored under the same
		// projectId identity.
		properties.put("projectId", projectId);
		return new ZephyrCycleRequest(properties);
	}

	private void updateBuilderForFieldValue(Map<String, Object> properties, Field<?> field, @Nullable Object value) {
		// A null result leaves the key out entirely instead of sending an explicit null.
		if (value != null) {
			properties.put(field.getIdentity(), value);
		}
	}

}
