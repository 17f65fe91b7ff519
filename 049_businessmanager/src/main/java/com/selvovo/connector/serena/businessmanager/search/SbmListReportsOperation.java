/*
 * Lists the reports of the solution already chosen in the surrounding context, as options labelled
 * by report name and sorted by label. It reads the solution from the context entity, asks the SOAP
 * service for that solution's reports, and maps each report through
 * SbmReportToValueWithLabelFunction.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.Report;
import com.selvovo.connector.serena.businessmanager.model.ReportsFilter;
import com.selvovo.connector.serena.businessmanager.model.SolutionIdentifier;
import com.selvovo.connector.serena.businessmanager.model.soap.GetReportsRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.GetReportsResponse;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class SbmListReportsOperation extends ListFieldOptionsOperation {

	@Inject
	private SoapClient client;

	@Inject
	private Conversions conversions;

	@Override
	protected @Nullable
	List<ValueWithLabel> listOptions(Field<?> field) {
		// checkNotNull makes the call fail with NullPointerException when the conversion yields no
		// solution, before any request is sent.
		SolutionIdentifier solutionId = Preconditions.checkNotNull(conversions.forEntity(getContext())
				.convertValueOf(SbmFields.SOLUTION).to(SolutionIdentifier.class));

		GetReportsRequest requestPayload = new GetReportsRequest(new ReportsFilter(solutionId));
		GetReportsResponse responsePayload = client.doCall("sbmappservices72",
				GetReportsResponse.class, requestPayload);

		List<Report> reportList = responsePayload.getReportsReturn().getReports();

		// Produces an immutable Guava list in the order the server returned; the field argument
		// plays no part in which reports are listed.
		return FluentIterable.from(reportList).transform(new SbmReportToValueWithLabelFunction()).toList();
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// Options are compared by label, so their display order does not depend on the server's
		// order.
		return OptionsOrdering.byLabel();
	}
}
