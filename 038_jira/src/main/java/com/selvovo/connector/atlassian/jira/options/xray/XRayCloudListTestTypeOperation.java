/*
 * Lists the Xray Cloud test types of the project chosen in the operation context as field options,
 * sorted by label. listOptions builds a GraphQL query for that project. It sends the query through
 * an XRayCloudRestClient built from the injected REST client and authentication state provider,
 * then returns the test types from the decoded project settings.
 */
package com.selvovo.connector.atlassian.jira.options.xray;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudProjectSettings;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudRestClient;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudListTestTypeOperation extends ListFieldOptionsOperation {

	@Inject
	RestClient client;

	@Inject
	AuthenticationStateProvider authProvider;

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		XRayCloudRestClient xrayClient = new XRayCloudRestClient(client, authProvider);
		// The project must already be set in the context, and its id, not its label, goes into the
		// query.
		ValueWithLabel project = getContext().getAttributeChecked(ArtifactFields.PROJECT);
		XRayCloudProjectSettings settings = xrayClient.executeGraphQLQuery(XRayCloudProjectSettings.class, getPayload(project.getId()));
		// A null settings result gives null rather than an empty list, which the @Nullable return
		// allows.
		return settings != null ? settings.getTestTypes() : null;
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

	private String getPayload(String projectId) {
		StringBuilder payload = new StringBuilder();
		// For project id 10000 the finished query is {getProjectSettings(projectIdOrKey:
		// "10000"){testTypeSettings {testTypes {id name kind}}}}, with the two closing appends
		// balancing the four opened braces.
		payload.append("{" + "getProjectSettings(projectIdOrKey: \"" + projectId + "\"){");
		payload.append("testTypeSettings {testTypes {id name kind}}");
		payload.append("}}");
		return payload.toString();
	}
}
