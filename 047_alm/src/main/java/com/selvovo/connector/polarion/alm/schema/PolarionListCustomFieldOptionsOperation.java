/*
 * Fetches the allowed options of a Polarion enumeration field for the project and work item type
 * in the current context. It calls a tracker SOAP operation, chosen by whether the field carries
 * an enum ID or an enum key property. Duplicate option IDs are dropped, the first one is kept, and
 * server order is preserved, because ordering is turned off.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.polarion.alm.PolarionConstants;
import com.selvovo.connector.polarion.alm.crud.PolarionSoapOperation;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionEnumOption;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetEnumOptionsForIdWithControlRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetEnumOptionsForIdWithControlResponse;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetEnumOptionsForKeyWithControlRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetEnumOptionsForKeyWithControlResponse;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionListCustomFieldOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private SoapClient client;
	@Inject
	private AuthenticationStateProvider stateProvider;

	/**
	 * Collects options into a LinkedHashMap keyed by option ID. The merge function keeps the first
	 * value, so for returned IDs a, b, a the result holds a and b in that order. An empty list
	 * from getOptionsForField yields an empty result.
	 */
	@Blocking
	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// A LinkedHashMap is used, so the order of all contained
		// elements will be preserved.
		Collection<PolarionEnumOption> uniqueOptions = getOptionsForField(field).stream()
				.collect(Collectors.toMap(PolarionTrackerObject::getId, e -> e, (val1, val2) -> val1, LinkedHashMap::new))
				.values();
		return ValueWithLabels.fromObjects(uniqueOptions);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// Applies no sorting, so callers see the de-duplicated server order built in listOptions.
		return OptionsOrdering.none();
	}

	/**
	 * Both context attributes are read with getAttributeChecked, so project and type must be set
	 * in the context before this runs. The enum ID property takes precedence when a field has both
	 * properties.
	 */
	private List<PolarionEnumOption> getOptionsForField(Field<?> field) {
		String projectId = getContext().getAttributeChecked(PolarionFields.PROJECT).getId();
		String typeName = getContext().getAttributeChecked(ArtifactFields.TYPE).getId();

		if (field.hasProperty(PolarionConstants.ENUM_ID)) {
			String enumId = field.getPropertyChecked(PolarionConstants.ENUM_ID);
			// Keep only the part of the enum ID before the first '['.
			if (enumId.indexOf('[') > 0) {
				// A suffix starting at '[' is cut off, so "abc[1]" becomes "abc". The check is >
				// 0, so an ID that starts with '[' is sent unchanged.
				enumId = enumId.substring(0, enumId.indexOf('['));
			}
			PolarionGetEnumOptionsForIdWithControlRequest payload = new PolarionGetEnumOptionsForIdWithControlRequest(
					projectId, enumId, typeName);

			// Each call builds a fresh tracker operation from the injected client and state
			// provider.
			PolarionGetEnumOptionsForIdWithControlResponse response = PolarionSoapOperation
					.createTrackerOperation(client, stateProvider)
					.execute(payload, PolarionGetEnumOptionsForIdWithControlResponse.class);

			return response.getAllEnumOptions();
		} else if (field.hasProperty(PolarionConstants.ENUM_KEY)) {
			PolarionGetEnumOptionsForKeyWithControlRequest payload = new PolarionGetEnumOptionsForKeyWithControlRequest(
					projectId, field.getPropertyChecked(PolarionConstants.ENUM_KEY), typeName);

			PolarionGetEnumOptionsForKeyWithControlResponse response = PolarionSoapOperation
					.createTrackerOperation(client, stateProvider)
					.execute(payload, PolarionGetEnumOptionsForKeyWithControlResponse.class);

			return response.getAllEnumOptions();
		}

		// A field with neither property gets no options and no remote call.
		return Collections.emptyList();
	}
}
