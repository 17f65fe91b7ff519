/*
 * Adds two brandings, keyed "vso" and "tm", to those the base operation lists; the hosted label is
 * public so TfsRepositoryLocationParser can compare repository brandings with it.
 */
package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.ArtifactConnectorBranding;
import com.selvovo.artifacts.spi.ListConnectorBrandingsOperation;

import java.util.Arrays;
import java.util.List;

public class TfsListConnectorBrandings extends ListConnectorBrandingsOperation {
	public static final String MICROSOFT_VSO = "Microsoft Azure DevOps Services";

	@Override
	protected List<ArtifactConnectorBranding> listAdditionalBrandings() {

		ArtifactConnectorBranding vso = newBranding("vso", MICROSOFT_VSO);
		ArtifactConnectorBranding tm = newBranding("tm", "Microsoft Test Manager");

		return Arrays.asList(vso, tm);
	}
}
