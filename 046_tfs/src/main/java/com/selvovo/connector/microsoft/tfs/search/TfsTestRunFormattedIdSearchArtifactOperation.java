/*
 * Fetches a single test run whose formatted id is the bare run id and emits it through
 * acceptTestRun. A not-found response is turned into null, so nothing is emitted.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestRunTypePredicate;
import com.selvovo.connector.microsoft.tfs.rest.TfsNotFoundWithNoParseableResponseException;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(
	value = TfsTestRunTypePredicate.class)
public class TfsTestRunFormattedIdSearchArtifactOperation extends TfsTestRunSearchArtifactOperation {

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		TfsTestItem testRun = getTestRun(searchDefinition);
		if (testRun != null) {
			acceptTestRun(testRun, searchDefinition, visitor);
		}
	}

	private @Nullable TfsTestItem getTestRun(SearchDefinition searchDefinition) {
		try {
			// Unlike test results, the id is not split. For example, "12" requests
			// <base>/runs/12?api-version=6.0.
			String id = searchDefinition.getAttributeChecked(ArtifactFields.FORMATTED_ID);
			return restClient.doGet(getTestRunUrl(id, searchDefinition), TfsTestItem.class);
		} catch (ArtifactNotFoundException e) {
			// Not found means an empty search rather than a failure.
			return null;
		} catch (TfsNotFoundWithNoParseableResponseException e) {
			return null;
		}
	}

}
