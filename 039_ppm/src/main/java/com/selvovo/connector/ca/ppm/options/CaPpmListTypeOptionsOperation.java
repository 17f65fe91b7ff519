/*
 * Builds the list of selectable artifact types for a field. It asks the type-support checks which
 * built-in main types and which custom sub-object types the connected server can serve, and
 * returns both in one list ordered by label.
 */
package com.selvovo.connector.ca.ppm.options;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.options.types.CaPpmTypeSupport;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class CaPpmListTypeOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private SoapClient soapClient;

	@Inject
	private AuthenticationStateProvider authState;

	@Override
	@Blocking
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		List<ValueWithLabel> options = new ArrayList<>();
		// Both calls send SOAP requests through the injected client and wait for the replies, so
		// the method blocks until every check has run.
		options.addAll(CaPpmTypeSupport.getSupportedMainTypes(this.soapClient, this.authState));
		options.addAll(CaPpmTypeSupport.getSupportedSubObjects(this.soapClient, this.authState));
		return options;
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

}
