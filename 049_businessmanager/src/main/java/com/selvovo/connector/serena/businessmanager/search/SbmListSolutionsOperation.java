/*
 * Lists every solution the SOAP service returns, with no filter and no context values needed, as
 * options sorted by label. Each solution is mapped through SbmSolutionToValueWithLabelFunction
 * into an immutable list.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SolutionData;
import com.selvovo.connector.serena.businessmanager.model.soap.GetSolutionsRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.GetSolutionsResponse;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class SbmListSolutionsOperation extends ListFieldOptionsOperation {

	@Inject
	private SoapClient client;

	@Override
	protected @Nullable
	List<ValueWithLabel> listOptions(Field<?> field) {

		// The request carries no parameters, so the field argument does not change the result.
		GetSolutionsRequest requestPayload = new GetSolutionsRequest();
		GetSolutionsResponse responsePayload = client.doCall("sbmappservices72",
				GetSolutionsResponse.class, requestPayload);

		List<SolutionData> solutionList = responsePayload.getSolutions();

		return FluentIterable.from(solutionList).transform(new SbmSolutionToValueWithLabelFunction()).toList();
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// Options are compared by label, so the display order does not depend on the order the
		// server sends.
		return OptionsOrdering.byLabel();
	}
}
