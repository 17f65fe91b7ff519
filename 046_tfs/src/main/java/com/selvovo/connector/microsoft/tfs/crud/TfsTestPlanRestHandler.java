/*
 * Handles test plans: retrieve GETs the plan and converts it into the given entity, and delete
 * sends DELETE to the same URL.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

public class TfsTestPlanRestHandler extends TfsTestItemRestHandler {

	public TfsTestPlanRestHandler(RestClient restClient, ArtifactService service, Conversions conversions) {
		super(restClient, service, conversions);
	}

	/**
	 * Returns whatever the converter yields for the given entity.
	 */
	@Override
	public <T extends MutableEntity> T retrieve(ArtifactHandle handle, ValueWithLabel project, T mutableEntity) {
		String retrieveUrl = buildRetrieveAndDeleteUrl(handle, project);
		TfsTestItem response = restClient.doGet(retrieveUrl, TfsTestItem.class);
		return convertTestItemToEntity(response, mutableEntity);
	}

	@Override
	public void delete(ArtifactHandle handle, ValueWithLabel project) {
		String deleteUrl = buildRetrieveAndDeleteUrl(handle, project);

		restClient.createDelete(deleteUrl).execute(Void.class);
	}

	/**
	 * Shared by both operations, so retrieve and delete always address the same plans path under
	 * the project-scoped test-management base, with no api-version query. For example, id 7 gives
	 * the base URL followed by /plans/7.
	 */
	private String buildRetrieveAndDeleteUrl(ArtifactHandle handle, ValueWithLabel project) {
		Long id = handle.getAttributeChecked(TfsFieldTemplates.ID);

		String baseUrl = getBaseUrl(handle.getAttributeChecked(TfsFieldTemplates.COLLECTION), project);
		return UriUtil.replaceUriVariables("{0:unencoded}/plans/{1}", baseUrl, id);
	}
}
