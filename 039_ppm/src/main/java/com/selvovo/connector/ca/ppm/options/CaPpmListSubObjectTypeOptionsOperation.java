/*
 * Offers the sub-object types supported under the parent object already chosen in the same
 * context, sorted by label.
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
import com.selvovo.connector.ca.ppm.search.CaPpmSearchFields;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class CaPpmListSubObjectTypeOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private SoapClient client;

	@Inject
	private AuthenticationStateProvider authState;

	@Override
	@Blocking
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// The list depends on the parent object value held in the operation context, so that value
		// must be set before these options are listed. The client and auth state are passed on to
		// CaPpmTypeSupport.
		ValueWithLabel parentObject = getContext().getAttributeChecked(CaPpmSearchFields.PARENT_OBJECT);
		return CaPpmTypeSupport.getSupportedSubObjectsFor(parentObject, client, authState);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

}
