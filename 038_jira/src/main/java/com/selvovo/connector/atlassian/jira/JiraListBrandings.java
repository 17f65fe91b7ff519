/*
 * Supplies this connector's extra brandings through the base operation's listAdditionalBrandings
 * hook, currently a single ServiceDesk branding.
 */
package com.selvovo.connector.atlassian.jira;

import com.selvovo.artifacts.ArtifactConnectorBranding;
import com.selvovo.artifacts.spi.ListConnectorBrandingsOperation;

import java.util.Collections;
import java.util.List;

public class JiraListBrandings extends ListConnectorBrandingsOperation {

	@Override
	protected List<ArtifactConnectorBranding> listAdditionalBrandings() {
		ArtifactConnectorBranding serviceDesk = newBranding("serviceDesk",
				"Atlassian Jira ServiceDesk");
		// singletonList is immutable, so callers cannot append brandings to it.
		return Collections.singletonList(serviceDesk);
	}

}
