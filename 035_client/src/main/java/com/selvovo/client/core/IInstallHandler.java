/*
 * Declares what an installer backend offers: launching an update from a repository URL with chosen
 * partner connectors, installing one feature by id and version, installing a partner connector,
 * and adding or removing update site locations.
 */
package com.selvovo.client.core;

import com.selvovo.client.ui.update.PartnerConnectorDescriptor;

import java.net.URL;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IInstallHandler {

	void launchTasktopUpdate(URL repo, Set<PartnerConnectorDescriptor> partnerConnectors, boolean showUI,
			boolean showResult);

	void installFeature(URL repo, String featureId, String featureVersion, boolean showUi, boolean showResult);

	void removeUpdateSiteLocation(URL url, IProgressMonitor monitor);

	void addUpdateSiteLocation(URL url, IProgressMonitor monitor);

	void installPartnerConnector(PartnerConnectorDescriptor connectorDescriptor, final boolean showUi,
			final boolean waitForCompletion);
}
