/*
 * Lists test suites as container links for the context's collection and project. When called with
 * no parent, it reads the suites of the plan named by the context's parent-plan attribute. Without
 * that plan, it fetches every plan and gathers the suites of each. Each suite becomes a link whose
 * target handle carries the collection, the project and the suite id. The injected REST client
 * performs the requests, and the artifact service supplies the repository used to build the test
 * management base URL.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.containment.ListContainerOperation;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactHandleBuilder;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemCollection;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsListTestSuitesOperation extends ListContainerOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactService service;

	@Override
	@Nullable
	protected List<ContainerLink> listContainers(Field<?> field, @Nullable ContainerLink parent) {
		// Only the top level is listed; any non-null parent gets an empty immutable list, so
		// suites are never offered beneath another container here.
		if (parent == null) {
			ValueWithLabel project = getContext().getAttributeChecked(ArtifactFields.PROJECT);
			ValueWithLabel collection = getContext().getAttributeChecked(TfsFieldTemplates.COLLECTION);

			// The parent plan attribute is read only when the schema defines that field; otherwise
			// planLink stays null and the all-plans branch runs.
			ContainerLink planLink = getContext().getSchema().hasField(TfsFieldTemplates.PARENT_PLAN_CONTAINER) ? getContext()
					.getAttribute(TfsFieldTemplates.PARENT_PLAN_CONTAINER) : null;
			List<TfsTestItem> suites = new ArrayList<TfsTestItem>();
			// A plan link without a target also falls back to listing every plan; the checkNotNull
			// on the next line only restates the target check for the null analysis.
			if (planLink != null && planLink.getTarget() != null) {
				TfsTestItemCollection testItems = listSuitesForPlan(collection, project, Preconditions.checkNotNull(
						planLink.getTarget()).getAttributeChecked(TfsFieldTemplates.ID));
				suites.addAll(testItems.getTestItems());
			} else {
				// The base URL is inserted unencoded so its slashes are kept, and "/plans" is
				// appended to list all plans.
				String url = UriUtil.replaceUriVariables("{0:unencoded}/plans", getBaseUrl(collection, project));
				TfsTestItemCollection plans = client.doGet(url, TfsTestItemCollection.class);
				for (TfsTestItem plan : plans.getTestItems()) {
					TfsTestItemCollection testItems;
					// Only in this loop is a plan whose suites request throws
					// ArtifactNotFoundException skipped, so one missing plan does not fail the
					// whole list; in the single-plan branch the exception propagates.
					try {
						testItems = listSuitesForPlan(collection, project, plan.getId());
						suites.addAll(testItems.getTestItems());
					} catch (ArtifactNotFoundException e) {
						// skip plans whose suites are not found
					}
				}
			}
			// Links follow plan order, then the server's suite order within each plan.
			return suites.stream().map(testSuite -> buildContainerLink(testSuite, collection, project))
					.collect(Collectors.toList());
		}
		return ImmutableList.of();
	}

	private TfsTestItemCollection listSuitesForPlan(ValueWithLabel collection, ValueWithLabel project, Long planId) {
		// The plan id fills the {1} slot, and the query flag turns tree view off for the suite
		// listing.
		String url = UriUtil.replaceUriVariables("{0:unencoded}/plans/{1}/suites?$asTreeView=false", getBaseUrl(
				collection, project), planId);
		return client.doGet(url, TfsTestItemCollection.class);
	}

	private String getBaseUrl(ValueWithLabel collection, ValueWithLabel project) {
		return TfsRestUrlUtils.getTestManagementBaseUrl(service.getRepository(), collection, project);
	}

	private ContainerLink buildContainerLink(TfsTestItem testSuite, ValueWithLabel collection, ValueWithLabel project) {
		// The handle's test run id is set to the not-applicable marker, and the suite's id becomes
		// the handle id.
		TfsArtifactHandleBuilder builder = new TfsArtifactHandleBuilder(newHandleBuilder())
				.withTestRunId(TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE).project(project).withCollection(
						collection).withId(testSuite.getId());

		// The link summary is the suite's "name" attribute as a string, and its target is the
		// handle built above.
		return newContainerLinkBuilder().summary(testSuite.getAttribute("name").toString()).target(builder.build())
				.create();
	}

}
