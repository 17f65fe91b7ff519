/*
 * Creates OSLC query builders for RTC with its extra namespace prefixes and a page size of 100.
 * The three factories choose the base URL: a predefined query URL as given, a project's work item
 * collection, or a single artifact's URL with paging turned off.
 */
package com.selvovo.connector.ibm.rtc;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.connector.ibm.jazz.oslc.NamespacePrefixMapper;
import com.selvovo.connector.ibm.jazz.oslc.OslcNamespace;
import com.selvovo.connector.ibm.jazz.oslc.search.AbstractOslcQueryBuilder;

import java.text.MessageFormat;

public class RtcQueryBuilder extends AbstractOslcQueryBuilder<RtcQueryBuilder> {

	private static final NamespacePrefixMapper NAMESPACE_PREFIXES = NamespacePrefixMapper.builder() //
			.addAll(OslcNamespace.getPrefixes()) //
			.prefix(RtcConstants.NAMESPACE_RTC_CM_1_0, "rtc_cm") //
			.prefix(RtcConstants.NAMESPACE_OSLC_CM_X, "oslc_cmx") //
			.prefix(RtcConstants.NAMESPACE_OSLC_CM_1_0, "oslc_cm") //
			.create();

	public static RtcQueryBuilder forPredefinedQuery(String predefinedQueryUrl) {
		return new RtcQueryBuilder(predefinedQueryUrl);
	}

	public static RtcQueryBuilder forWorkItemSearch(String projectId) {
		// For project id "p1" the URL becomes "/oslc/contexts/p1/workitems".
		return new RtcQueryBuilder(MessageFormat.format("/oslc/contexts/{0}/workitems", projectId));
	}

	public static RtcQueryBuilder forArtifact(ArtifactHandle artifactHandle) {
		return new RtcQueryBuilder(RtcUrl.getArtifactUrl(artifactHandle)).noPaging();
	}

	public void sortByModified() {
		// The leading minus orders by dcterms:modified descending, newest first.
		queryParameter("oslc.orderBy", "-dcterms:modified");
	}

	private RtcQueryBuilder(String urlPrefix) {
		super(urlPrefix, NAMESPACE_PREFIXES);
		pageSize(getMaxOslcPageSize());
	}

	public int getMaxOslcPageSize() {
		return RtcConstants.MAX_OSLC_PAGE_SIZE;
	}

}
