/*
 * Runs a stored report in the chosen solution and turns each result row into a partial artifact
 * for the caller's SearchResultVisitor. performSearch builds a run-report request that starts at
 * index 0 with 100 rows per page and passes it to the SOAP client with SbmReportPaginationStrategy
 * and an inner page visitor. For each row, acceptTask reads the identifier and the
 * LASTMODIFIEDDATE and TITLE field values, and takes the artifact type from the report's table
 * identifier. A row is skipped without notice when the report info, its table identifier or the
 * row's item identifier is null.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.FieldValue;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;
import com.selvovo.connector.serena.businessmanager.model.QueryRange;
import com.selvovo.connector.serena.businessmanager.model.ReportData;
import com.selvovo.connector.serena.businessmanager.model.ReportIdentifier;
import com.selvovo.connector.serena.businessmanager.model.ReportInfo;
import com.selvovo.connector.serena.businessmanager.model.ReportResult;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;
import com.selvovo.connector.serena.businessmanager.model.SbmTableIdentifier;
import com.selvovo.connector.serena.businessmanager.model.SolutionIdentifier;
import com.selvovo.connector.serena.businessmanager.model.soap.RunReportRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.RunReportResponse;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import java.text.MessageFormat;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class SbmReportSearchArtifactOperation extends SearchArtifactOperation {

	@Inject
	private SoapClient client;

	@Inject
	private Conversions conversions;

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		ValueWithLabel reportField = searchDefinition.getAttributeChecked(SbmFields.REPORT);
		ValueWithLabel solutionField = searchDefinition.getAttributeChecked(SbmFields.SOLUTION);
		ReportIdentifier reportIdentifier = getReportFromValueWithLabel(reportField);

		SolutionIdentifier solutionIdentifier = new SolutionIdentifier(solutionField.getId());
		// The pagination strategy reads and advances this same QueryRange object through the
		// request, page after page.
		QueryRange queryRange = new QueryRange();
		queryRange.setStartIndex(0);
		queryRange.setFetchSize(100);

		RunReportRequest requestPayload = new RunReportRequest(solutionIdentifier, reportIdentifier, queryRange);
		SbmReportPaginationStrategy strategy = new SbmReportPaginationStrategy();
		client.doPagedCall("sbmappservices72", RunReportResponse.class, requestPayload, strategy,
				new SbmSoapPageVisitor(visitor));

	}

	/**
	 * Only the id is set; the option's label is not sent to the server.
	 */
	private ReportIdentifier getReportFromValueWithLabel(ValueWithLabel reportField) {
		ReportIdentifier reportIdentifier = new ReportIdentifier();
		reportIdentifier.setId(reportField.getId());

		return reportIdentifier;
	}

	/**
	 * Non-static so it can call the enclosing acceptTask. The page's report info is passed with
	 * every row because both the type and the decision to skip a row depend on it.
	 */
	private class SbmSoapPageVisitor extends SoapPageVisitor<RunReportResponse> {

		private final SearchResultVisitor visitor;

		public SbmSoapPageVisitor(SearchResultVisitor visitor) {
			super();
			this.visitor = visitor;
		}

		@Override
		public void acceptResponse(RunReportResponse responsePayload) {
			ReportData reportData = responsePayload.getReportData();

			for (ReportResult item : reportData.getItems()) {
				acceptTask(visitor, item, reportData.getReportInfo());
			}
		}
	}

	/**
	 * Unlike the by-query search, the type is converted from the report's table id, not copied
	 * from a search attribute.
	 */
	private void acceptTask(SearchResultVisitor visitor, ReportResult item, @Nullable ReportInfo reportInfo) {
		if (reportInfo != null) {
			SbmTableIdentifier tableIdentifier = reportInfo.getTableIdentifier();
			ItemIdentifier itemIdentifier = item.getItemIdentifier();

			if (tableIdentifier != null && itemIdentifier != null) {
				PartialArtifactBuilder artifactBuilder = partialArtifactBuilder(SbmFields.REVISION,
						SbmFields.SEARCH_TITLE, SbmFields.FORMATTED_ID);
				ToEntityValueConversion entityValueConversion = conversions.forEntity(artifactBuilder);

				entityValueConversion.convert(itemIdentifier.getDisplayName()).applyTo(ArtifactFields.FORMATTED_ID);
				entityValueConversion.convert(itemIdentifier.getId()).applyTo(SbmFieldTemplates.ID);
				entityValueConversion.convert(getFieldValueFromItem("LASTMODIFIEDDATE", item)).applyTo(
						ArtifactFields.REVISION);
				entityValueConversion.convert(getFieldValueFromItem("TITLE", item)).applyTo(ArtifactFields.SUMMARY);
				entityValueConversion.convert(tableIdentifier.getTableId()).applyTo(ArtifactFields.TYPE);

				visitor.accept(artifactBuilder);
			}
		}
	}

	/**
	 * Scans the row's field values in order, and the first whose identifier id equals the given
	 * name, compared case-sensitively, wins. A row that lacks LASTMODIFIEDDATE or TITLE makes this
	 * throw ConnectorException, for example Field 'TITLE' not found in item, from inside the page
	 * visitor instead of skipping the row.
	 */
	private SbmFieldValue getFieldValueFromItem(String id, ReportResult item) {
		SbmFieldValue result;
		for (FieldValue fieldValue : item.getFieldValues()) {
			if (id.equals(fieldValue.getFieldIdentifier().getId())) {
				result = fieldValue.getFieldValue();
				return result;
			}
		}

		throw new ConnectorException(MessageFormat.format("Field ''{0}'' not found in item", id));
	}

}
