/*
 * Finds one test result from a formatted id of the form testRunId/testResultId and reports it as a
 * partial artifact. performSearch asks getTestResult for the result, which splits the id, builds
 * the URL with getTestResultUrl and fetches it over REST. A malformed id or a not-found response
 * yields null, so the visitor simply receives nothing. Mapping onto the artifact is left to the
 * inherited acceptTestResult, and the operation is guarded by TfsTestResultTypePredicate.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestResultTypePredicate;
import com.selvovo.connector.microsoft.tfs.rest.TfsNotFoundWithNoParseableResponseException;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemSearchResult;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ConditionalOperation(
	value = TfsTestResultTypePredicate.class)
public class TfsTestResultFormattedIdSearchArtifactOperation extends TfsTestResultSearchArtifactOperation {

	static final Logger LOGGER = LoggerFactory.getLogger(TfsTestResultFormattedIdSearchArtifactOperation.class);

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		TfsTestItemSearchResult testResult = getTestResult(searchDefinition);
		if (testResult != null) {
			// A fresh partial builder is passed in, so each search fills its own.
			acceptTestResult(testResult, searchDefinition, visitor, partialArtifactBuilder());
		}
	}

	private @Nullable TfsTestItemSearchResult getTestResult(SearchDefinition searchDefinition) {
		try {
			// For example, "12/100003" gives run "12" and result "100003". Extra segments are
			// ignored, so "12/3/9" uses 12 and 3.
			String[] id = searchDefinition.getAttributeChecked(ArtifactFields.FORMATTED_ID).split("/");

			// One part means no slash, as in "12". String.split also drops trailing empties, so
			// "12/" lands here.
			if (id.length < 2) {
				LOGGER.warn(
					MessageFormat.format("The Format {0} is invalid. Expected <testRunId>/<testResultId>", id[0]));
				return null;
			}
			String testRunId = id[0];
			String testResultId = id[1];
			return restClient.doGet(getTestResultUrl(testRunId, testResultId, searchDefinition),
					TfsTestItemSearchResult.class);
		} catch (ArtifactNotFoundException e) {
			// A missing artifact ends the search with no result instead of an error.
			return null;
		} catch (TfsNotFoundWithNoParseableResponseException e) {
			return null;
		}
	}

	protected String getTestResultUrl(String testRunId, String testResultId, SearchDefinition searchDefinition) {
		// The base URL goes in unchanged because of the unencoded marker, for example
		// <base>/runs/12/results/100003?api-version=6.0.
		return UriUtil.replaceUriVariables("{0:unencoded}/runs/{1}/results/{2}?api-version=6.0",
				getBaseUrl(searchDefinition), testRunId, testResultId);
	}
}
