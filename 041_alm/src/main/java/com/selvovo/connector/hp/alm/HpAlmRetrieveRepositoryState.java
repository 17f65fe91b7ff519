/*
 * Gathers the repository's ALM version and login user name and stores each through storeValue. The
 * version comes from the /rest/sa/version endpoint. If that call throws a ConnectorException, it
 * is scraped from the About page, and then from the front page's title when the About page yields
 * nothing. The user name comes from the repository's authentication settings when their schema has
 * a username field, and otherwise from the server's /rest/is-authenticated endpoint. Version 11
 * repositories only get a logged warning here.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.io.CharStreams;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.Deserializer;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryStateOperation;
import com.selvovo.connector.hp.alm.model.HpAlmAuthenticationInfo;
import com.selvovo.connector.hp.alm.model.HpAlmSiteVersion;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HpAlmRetrieveRepositoryState extends RetrieveRepositoryStateOperation {
	private static final Logger LOGGER = LoggerFactory.getLogger(HpAlmRetrieveRepositoryState.class);

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Override
	protected void retrieveRepositoryState() {
		retrieveAndStoreRepositoryVersion();
		String username = getRepositoryUsername();
		// A null user name, from the settings or the server, leaves REPOSITORY_USERNAME unset
		// rather than storing null.
		if (username != null) {
			storeValue(HpAlmConstants.REPOSITORY_USERNAME, username);
		}
	}

	private void retrieveAndStoreRepositoryVersion() {
		HpAlmVersion almVersion;
		try {
			// Only a ConnectorException triggers the HTML fallback, whether it comes from doGet or
			// from toHpAlmVersion; any other exception propagates, and then no version is stored.
			almVersion = determineRepositoryVersionFromRestApi();
		} catch (ConnectorException e) {
			// fall back to reading the version from the HTML pages
			almVersion = determineRepositoryVersionFromHtml();
		}
		logIfAlm11(almVersion);
	}

	private HpAlmVersion determineRepositoryVersionFromRestApi() {
		HpAlmSiteVersion wsList = client.doGet("/rest/sa/version", HpAlmSiteVersion.class);
		HpAlmVersion almVersion = wsList.toHpAlmVersion();
		// The version is stored before it is returned, so both paths have stored it before
		// logIfAlm11 runs.
		storeValue(HpAlmConstants.REPOSITORY_VERSION, almVersion);
		return almVersion;
	}

	private HpAlmVersion determineRepositoryVersionFromHtml() {
		String version = getVersionFromAbout();
		// An empty string means the About pattern did not match, so the page title is tried next.
		if (version.isEmpty()) {
			version = getVersionFromTitle();
		}
		HpAlmVersion almVersion = new HpAlmVersion(version);
		storeValue(HpAlmConstants.REPOSITORY_VERSION, almVersion);
		return almVersion;
	}

	private String getVersionFromAbout() {
		String aboutPage = deserializePage("/About.htm");
		// Captures two digits, a dot, two digits and any further dotted number groups from the
		// cell after "Product version"; for example "<td>Product version</td> <td>12.55.3
		// (build)</td>" yields "12.55.3".
		Pattern versionPattern = Pattern.compile(
				"<td>Product version</td>\\s*<td>(?<VersionGroup>\\d\\d\\.\\d\\d(\\.\\d+)*).*</td>",
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher versionMatcher = versionPattern.matcher(aboutPage);
		if (versionMatcher.find() && versionMatcher.groupCount() > 0) {
			return Strings.nullToEmpty(versionMatcher.group("VersionGroup"));
		}
		return "";
	}

	private String getVersionFromTitle() {
		String frontPage = deserializePage("/");
		// The greedy prefix makes the last dd.dd before the closing tag win; for example
		// "<title>ALM 12.50</title>" yields "12.50".
		Pattern versionPattern = Pattern.compile("<title>.*(\\d\\d\\.\\d\\d).*</title>",
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher versionMatcher = versionPattern.matcher(frontPage);
		if (versionMatcher.find() && versionMatcher.groupCount() > 0) {
			return versionMatcher.group(1);
		}
		return "";
	}

	private String deserializePage(String endpoint) {
		// Sends the request with a deserializer that accepts only text/html and returns the whole
		// body as one string; the unchecked cast holds because callers request String.class.
		return client.with(new ResponseProcessor(new Deserializer() {

			@SuppressWarnings("unchecked")
			@Override
			protected @Nullable <T> T deserializeContent(Class<T> type, Reader reader) throws IOException {
				return (T) CharStreams.toString(reader);
			}

			@Override
			public List<String> getAcceptableContentTypes() {
				return ImmutableList.of("text/html");
			}
		})).doGet(endpoint, String.class);
	}

	private @Nullable String getRepositoryUsername() {
		// A username attribute in the settings takes priority and may itself be null; the server
		// is asked only when the schema lacks that field.
		if (repository.getAuthenticationSettings().getSchema().hasField(RepositoryFields.USERNAME)) {
			return repository.getAuthenticationSettings().getAttribute(RepositoryFields.USERNAME);
		}

		HpAlmAuthenticationInfo hpAlmAuthenticationInfo = client.doGet(
				"/rest/is-authenticated", HpAlmAuthenticationInfo.class);
		return hpAlmAuthenticationInfo.getUsername();
	}

	private void logIfAlm11(HpAlmVersion almVersion) {
		// Version 11 is only logged here; HpAlmValidateRepositoryOperation reports it as a
		// validation error.
		if (almVersion.isAlm1100()) {
			LOGGER.warn("Repository ({}) is version 11 and thus unsupported.", repository.getLabel());
		}
	}

}
