/*
 * Reads and deletes test suites through the REST API, where each suite's URL sits under its parent
 * test plan. Both retrieve and delete first look up that plan id from the suite id, collection and
 * project, and then build the same plans/{plan}/suites/{suite} URL. Retrieve converts the suite
 * itself and then issues a second GET on that URL with "/testcases" appended. A retrieve therefore
 * costs three requests, counting the plan lookup.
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
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemCollection;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TfsTestSuiteRestHandler extends TfsTestItemRestHandler {

    public TfsTestSuiteRestHandler(RestClient restClient, ArtifactService service, Conversions conversions) {
        super(restClient, service, conversions);
    }

    @Override
    public <T extends MutableEntity> T retrieve(ArtifactHandle handle, ValueWithLabel project, T mutableEntity) {
        Long testSuiteId = handle.getAttributeChecked(TfsFieldTemplates.ID);
        // The plan id must be resolved before the URL is built, because the suite endpoint is
        // nested under its plan.
        Long parentTestPlanId = getTestPlanForTestSuite(testSuiteId,
                handle.getAttributeChecked(TfsFieldTemplates.COLLECTION), project);
        String url = buildRetrieveAndDeleteUrl(handle, project, parentTestPlanId, testSuiteId);
        TfsTestItem testSuite = restClient.doGet(url, TfsTestItem.class);
        convertTestItemToEntity(testSuite, mutableEntity);
        retrieveAndConvertTestCaseArtifactLinks(url, mutableEntity);
        return mutableEntity;

    }

    private <T extends MutableEntity> void retrieveAndConvertTestCaseArtifactLinks(String url, T testSuiteEntity) {
        TfsTestItemCollection testCases = restClient.doGet(UriUtil.replaceUriVariables(
                "{0:unencoded}/testcases", url), TfsTestItemCollection.class);

        // Each test item's "testCase" attribute is cast to a raw Map. The list keeps one entry per
        // item in the server's order, including a null where the attribute is missing.
        List<Map> testCaseAttributes = testCases.getTestItems().stream().map(item -> (Map) item.getAttribute("testCase"))
                .collect(Collectors.toList());
        // The whole list is converted in one call and applied to TEST_CASES, rather than one call
        // per item.
        conversions.forEntity(testSuiteEntity).convert(testCaseAttributes).applyTo(TfsFieldTemplates.TEST_CASES);
    }

    @Override
    public void delete(ArtifactHandle handle, ValueWithLabel project) {
        Long testSuiteId = handle.getAttributeChecked(TfsFieldTemplates.ID);
        Long parentTestPlanId = getTestPlanForTestSuite(testSuiteId,
                handle.getAttributeChecked(TfsFieldTemplates.COLLECTION), project);
        String url = buildRetrieveAndDeleteUrl(handle, project, parentTestPlanId, testSuiteId);
        // The DELETE response is read as Void, so nothing from it is kept.
        restClient.createDelete(url).execute(Void.class);

    }

    private Long getTestPlanForTestSuite(Long targetTestSuiteId, ValueWithLabel collection, ValueWithLabel project) {
        String baseUrl = getBaseUrl(collection, project);
        return TfsParentTestPlanFetcher.getParentTestPlanIdForTestSuite(restClient, baseUrl, targetTestSuiteId);
    }

    /**
     * Shared by retrieve and delete. For plan 7 and suite 42 it yields "<base>/plans/7/suites/42",
     * with the base taken from the handle's collection and the given project.
     */
    private String buildRetrieveAndDeleteUrl(ArtifactHandle handle, ValueWithLabel project, Long parentTestPlanId,
            Long testSuiteId) {
        return UriUtil.replaceUriVariables("{0:unencoded}/plans/{1}/suites/{2}",
                getBaseUrl(handle.getAttributeChecked(TfsFieldTemplates.COLLECTION), project),
                parentTestPlanId, testSuiteId);
    }
}
