/*
 * Handles test-case operations against the test-management REST API. retrieve only adds the suites
 * that contain the case, each as a container link, and delete removes the case. Both take the
 * collection and id from the handle. Only delete uses the given project, because the suite query
 * goes through the project-less API base.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactHandleBuilder;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemCollection;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.List;
import java.util.stream.Collectors;

public class TfsTestCaseRestHandler extends TfsTestItemRestHandler {

	public TfsTestCaseRestHandler(RestClient restClient, ArtifactService service, Conversions conversions) {
		super(restClient, service, conversions);
	}

	@Override
	public <T extends MutableEntity> T retrieve(ArtifactHandle handle, ValueWithLabel project, T mutableEntity) {
		// Entities whose schema lacks TEST_SUITES are returned untouched, and no request is made.
		if (mutableEntity.getSchema().hasField(TfsFieldTemplates.TEST_SUITES)) {
			TfsTestItemCollection testSuiteCollection = restClient.doGet(getSuitesPath(handle), TfsTestItemCollection.class);
			List<ContainerLink> testSuites = testSuiteCollection.getTestItems()//
					.stream()//
					.map(ts -> toContainerLink(ts, handle))//
					.collect(Collectors.toList());
			mutableEntity.setAttribute(TfsFieldTemplates.TEST_SUITES, testSuites);
		}

		return mutableEntity;
	}

	@Override
	public void delete(ArtifactHandle handle, ValueWithLabel project) {
		restClient.createDelete(getTestCasePath(handle, project)).execute(Void.class);
	}

	private String getTestCasePath(ArtifactHandle handle, ValueWithLabel project) {
		String baseUrl = TfsRestUrlUtils.getTestManagementBaseUrl(service.getRepository(),
				handle.getAttributeChecked(TfsFieldTemplates.COLLECTION), project);

		// Uses the preview api-version 3.0; the handle's ID fills the id slot after the
		// project-scoped base URL.
		String deleteUrl = "{0:unencoded}/testcases/{id}?api-version=3.0-preview.1";
		return UriUtil.replaceUriVariables(deleteUrl, baseUrl, handle.getAttributeChecked(TfsFieldTemplates.ID));
	}

	private String getSuitesPath(ArtifactHandle handle) {
		String baseUrl = TfsRestUrlUtils.getApiBaseUrlWithoutProject(service.getRepository(),
				handle.getAttributeChecked(TfsFieldTemplates.COLLECTION));

		// Suites are looked up by the testCaseId query parameter on a collection-level path rather
		// than by fetching the case itself.
		String retrieveUrl = "{0:unencoded}/test/suites?testCaseId={id}&api-version=5.0";
		return UriUtil.replaceUriVariables(retrieveUrl, baseUrl, handle.getAttributeChecked(TfsFieldTemplates.ID));
	}

	/**
	 * The link target carries only the connector, the repository, the test case's collection and
	 * the suite id, with no project; the summary is the suite's name attribute as a string.
	 */
	private ContainerLink toContainerLink(TfsTestItem testSuite, ArtifactHandle handle) {
		TfsArtifactHandleBuilder tfsBuilder = new TfsArtifactHandleBuilder(
				ArtifactHandle.builder(service.getConnector(), service.getRepository()));
		tfsBuilder
				.withCollection(handle.getAttributeChecked(TfsFieldTemplates.COLLECTION))
				.withId(testSuite.getId());
		return ContainerLink.newBuilder().summary(testSuite.getAttribute("name").toString())
				.target(tfsBuilder.build()).create();
	}
}
