/*
 * Returns the brandings this connector adds: listAdditionalBrandings builds two entries with
 * newBranding, with ids bluemix and rqm and a display label each, and returns them in a new
 * mutable list.
 */
package com.selvovo.connector.ibm.rtc;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactConnectorBranding;
import com.selvovo.artifacts.spi.ListConnectorBrandingsOperation;

import java.util.List;

public class RtcListConnectorBrandings extends ListConnectorBrandingsOperation {

	@Override
	protected List<ArtifactConnectorBranding> listAdditionalBrandings() {
		ArtifactConnectorBranding bluemix = newBranding("bluemix", "IBM Bluemix");
		ArtifactConnectorBranding rqm = newBranding("rqm", "IBM Rational Quality Manager");
		return Lists.newArrayList(bluemix, rqm);
	}
}
