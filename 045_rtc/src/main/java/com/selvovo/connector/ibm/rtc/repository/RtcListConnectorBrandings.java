/*
 * Supplies one additional connector branding with the id "etm". It is returned as an immutable
 * single-element list, so callers cannot add to it or change it.
 */
package com.selvovo.connector.ibm.rtc.repository;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactConnectorBranding;
import com.selvovo.artifacts.spi.ListConnectorBrandingsOperation;

import java.util.List;

public class RtcListConnectorBrandings extends ListConnectorBrandingsOperation {

	@Override
	protected List<ArtifactConnectorBranding> listAdditionalBrandings() {
		ArtifactConnectorBranding etm = newBranding("etm", "IBM Engineering Test Management"); //$NON-NLS-1$ //$NON-NLS-2$
		return ImmutableList.of(etm);
	}

}
