/*
 * Lists a field's selectable options: it reads the URL stored in the field's OSLC range property,
 * fetches that resource as OslcPropertyRangeInfo through the injected REST client and returns its
 * options.
 */
package com.selvovo.connector.ibm.oslc.operation;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcPropertyRangeInfo;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Picks up options from linked OSLC range info.
 */
public class OslcListFieldOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Override
	protected @Nullable
	List<ValueWithLabel> listOptions(Field<?> field) {
		String url = field.getPropertyChecked("com.selvovo.connector.ibm.oslc.range");
		// This issues one GET per call, and nothing here caches the result.
		OslcPropertyRangeInfo rangeInfo = client.doGet(url, OslcPropertyRangeInfo.class);
		return rangeInfo.getOptions();
	}

}
