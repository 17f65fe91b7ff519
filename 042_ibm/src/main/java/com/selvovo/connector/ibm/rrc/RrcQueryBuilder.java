/*
 * Builds OSLC query requests against the views path for one project. The constructor marks the
 * request as a query, URL-decodes the capability's query base, and copies its projectURL and
 * vvc.configuration values into query parameters. A missing projectURL aborts construction with a
 * ConnectorException. Callers then chain sortByModificationDate or forFolderUris onto the builder,
 * and substituteNamespace swaps the navigation namespace for the variant used in queries.
 */
package com.selvovo.connector.ibm.rrc;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcQueryCapability;
import com.selvovo.connector.ibm.jazz.oslc.search.AbstractOslcQueryBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

public class RrcQueryBuilder extends AbstractOslcQueryBuilder<RrcQueryBuilder> {

	private static final String PATH_VIEWS = "/views";
	private static final String VVC_CONFIG = "vvc.configuration";
	private static final String QUERY_PARAM = "oslc.query";

	/**
	 * Each pattern matches name=value lazily up to the next ampersand or the end of the string, so
	 * the match includes the trailing & when one follows.
	 */
	private static final Map<String, Pattern> PATTERN_MAP = ImmutableMap
			.<String, Pattern> builder().put("projectURL", Pattern.compile("projectURL=.*?(&|$)"))
			.put(VVC_CONFIG, Pattern.compile("vvc\\.configuration=.*?(&|$)")).build();

	public RrcQueryBuilder(OslcQueryCapability queryCapability) {
		super(PATH_VIEWS, RrcRdfNamespaces.getPrefixes());

		queryParameter(QUERY_PARAM, "true");
		String queryBase = "";
		try {
			// Decoding comes before matching, so encoded separators such as %3D or %26 in the
			// query base become = and & that the patterns can find.
			queryBase = URLDecoder.decode(queryCapability.getQueryBase(), StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException ex) {
			throw new ConnectorException(MessageFormat.format("Unable to decode query base: {0}",
					queryCapability.getQueryBase()), ex);
		}
		// projectURL is required and throws if absent, while vvc.configuration is optional and is
		// simply left out when not matched.
		setProjectUriParameter(queryBase);
		setVvcConfigurationParameter(queryBase);

	}

	protected String substituteNamespace(String namespace) {
		if (namespace.equals(RrcRdfNamespaces.NAMESPACE_IBM_NAVIGATION)) {
			return RrcRdfNamespaces.NAMESPACE_IBM_NAVIGATION_FOR_QUERIES;
		}
		return namespace;
	}

	private void setVvcConfigurationParameter(String queryBase) {
		Matcher vvcMatcher = PATTERN_MAP.get(VVC_CONFIG).matcher(queryBase);

		if (vvcMatcher.find()) {
			String vvcConfigProject = getParameterFromMatcher(vvcMatcher, VVC_CONFIG + "=");
			queryParameter(VVC_CONFIG, vvcConfigProject);
		}
	}

	public RrcQueryBuilder sortByModificationDate() {
		return queryParameter("oslc.orderBy", "-dcterms:modified");
	}

	public RrcQueryBuilder forFolderUris(Collection<String> folderUris) {
		List<String> folderResourceUris = FluentIterable.from(folderUris)
				.transform(new ConvertToResourceValueFunction())
				.toList();
		whereIn(RrcRdfNamespaces.NAMESPACE_IBM_NAVIGATION, RrcUriConstants.PARENT, folderResourceUris);

		return this;
	}
	private static final class ConvertToResourceValueFunction implements Function<String,String> {
		@Override
		public String apply(@Nullable String resourceUri) {
			return convertToResource(resourceUri);
		}
	}
	private static String convertToResource(@Nullable String resourceUri) {
		return "<" + resourceUri + ">";
	}

	private void setProjectUriParameter(String queryBase) {
		Matcher projectMatcher = PATTERN_MAP.get("projectURL").matcher(queryBase);

		if (!projectMatcher.find()) {
			throw new ConnectorException(MessageFormat.format("Project uri not present in query base. Query Base: {0}",
					queryBase));
		}
		String projectUri = getParameterFromMatcher(projectMatcher, "projectURL=");
		queryParameter("projectURL", projectUri);
	}

	/**
	 * Strips the name= prefix and any trailing & from the whole match; for "projectURL=abc&x=1"
	 * the match is "projectURL=abc&" and the result is "abc".
	 */
	private String getParameterFromMatcher(Matcher matcher, String parameterToExtract) {
		String extractedParameter = matcher.group();
		if (extractedParameter.endsWith("&")) {
			return extractedParameter.substring(parameterToExtract.length(), extractedParameter.length() - 1);
		}
		return extractedParameter.substring(parameterToExtract.length());
	}

	/**
	 * @param url
	 * @return true if the url contains the views path and the oslc.query=true parameter
	 */
	public static boolean isQueryUrl(String url) {
		// These are plain substring checks, so the position and order of the two markers in the
		// URL are not checked.
		return url.contains(PATH_VIEWS) && url.contains(QUERY_PARAM + "=true");
	}
}
