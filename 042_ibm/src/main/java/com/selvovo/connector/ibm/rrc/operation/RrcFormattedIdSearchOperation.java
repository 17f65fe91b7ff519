/*
 * Looks up artifacts by the formatted ID in the search definition. When the server cannot parse
 * the resulting query, the failure is reported as a validation error on the formatted ID field
 * instead of a plain connector error.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ibm.rrc.RrcQueryBuilder;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcSearchFields;

import java.text.MessageFormat;

public class RrcFormattedIdSearchOperation extends RrcAbstractSearchArtifactOperation {

	/**
	 * Text looked for in the connector error message to tell a query parse failure apart from
	 * other failures.
	 */
	private static final String BAD_FORMATTED_ID_EXCEPTION_MESSAGE = "com.ibm.oslc.query.parser.where.ParseException";

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
		RrcQueryBuilder queryBuilder = newBuilder(searchDefinition);

		String formattedId = searchDefinition.getAttributeChecked(RrcSearchFields.SEARCH_FORMATTED_ID);
		// The formatted ID becomes the identifier condition of the query, so a value the server
		// cannot parse only fails once the search runs.
		whereIdentifier(queryBuilder, formattedId);
		try {
			executeSearch(searchDefinition, queryBuilder, createPagedQueryResponseVisitor(visitor, searchDefinition));
		} catch (ConnectorException ex) {
			// Matching is by substring of the message, so any connector error whose text contains
			// the parser exception name is treated as a bad formatted ID.
			if (ex.getMessage().contains(BAD_FORMATTED_ID_EXCEPTION_MESSAGE)) {
				ValidationStatus status = new ValidationStatus();
				status.addError(MessageFormat.format("Invalid Formatted ID: {0}",
						searchDefinition.getAttributeChecked(RrcSearchFields.SEARCH_FORMATTED_ID)), ex,
						new Field[] { RrcSearchFields.SEARCH_FORMATTED_ID });
				// The validation status names SEARCH_FORMATTED_ID as the offending field and is
				// raised wrapped in a RetryOperationException.
				throw new RetryOperationException(new ValidationException(status));
			}
			// Any other connector failure is rethrown unchanged.
			throw ex;
		}
	}
}
