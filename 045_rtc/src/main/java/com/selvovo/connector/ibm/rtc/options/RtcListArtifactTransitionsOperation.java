/*
 * Lists the workflow transitions available for a work item. listTransitions reads the item id from
 * the artifact, fetches that item's editable properties and treats the ui items of the
 * "actionValues" node as candidate transitions. For each candidate that has both an id and a
 * label, it makes a second request for that action's "internalResolution" values. It then builds a
 * Transition whose field set gains a resolution field only when that request returned values, so a
 * work item with n usable actions costs n + 1 requests.
 */
package com.selvovo.connector.ibm.rtc.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.transition.ListArtifactTransitionsOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rtc.RtcWorkItemUrlBuilder;
import com.selvovo.connector.ibm.rtc.model.transitions.XmlAllValues;
import com.selvovo.connector.ibm.rtc.model.transitions.XmlUiItem;
import com.selvovo.connector.ibm.rtc.model.transitions.XmlValue;
import com.selvovo.connector.ibm.rtc.model.transitions.XmlWorkItemEditablePropertiesResponse;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RtcListArtifactTransitionsOperation extends ListArtifactTransitionsOperation {
	/**
	 * TRANSITION_ID depends on the item id and TRANSITION_RESOLUTION depends on TRANSITION_ID,
	 * which ties a resolution to one chosen action on one item.
	 */
	public static final Field<String> TRANSITION_ID = Fields.newStringField().mapsTo(TransitionFields.ID).identity(
			"$transitionId").dependsOn(RtcFields.ITEM_ID).required().readOnly().create();

	public static final Field<String> TRANSITION_LABEL = Fields.newStringField().mapsTo(TransitionFields.LABEL).identity(
			"$transitionLabel").required().readOnly().create();

	public static final Field<ValueWithLabel> TRANSITION_RESOLUTION = Fields.newValueWithLabelField().identity(
			"$transition_internalResolution").mapsTo(ArtifactFields.RESOLUTION).dependsOn(TRANSITION_ID).create();

	@Inject
	private RestClient restClient;

	@Override
	protected @Nullable List<Transition> listTransitions(Artifact input) {
		// Retrieve the transition values
		String itemId = input.getAttributeChecked(RtcFields.ITEM_ID);
		// Empty when the response has no actionValues node, in which case the loop adds nothing
		// and an empty list is returned.
		List<XmlUiItem> transitionValues = retrieveTransitionValues(itemId);

		// Create the proper transition objects
		List<Transition> transitions = new ArrayList<Transition>();
		for (XmlUiItem uiItem : transitionValues) {
			String uiItemId = uiItem.getId();
			String uiItemLabel = uiItem.getLabel();
			if (uiItemId == null || uiItemLabel == null) {
				// Without id or label, Transition isn't valid
				continue;
			}

			// Build each transition object
			List<XmlValue> resolutions = retrieveResolutions(itemId, uiItemId);
			transitions.add(createTransition(uiItemId, uiItemLabel, itemId, resolutions));
		}
		return transitions;
	}

	/**
	 * Retrieve all transition values
	 */
	private List<XmlUiItem> retrieveTransitionValues(String itemId) {
		RtcWorkItemUrlBuilder builder = new RtcWorkItemUrlBuilder();
		builder.itemId(itemId);
		XmlWorkItemEditablePropertiesResponse response = restClient.with(new RtcXmlResponseProcessor()).doGet(
				builder.toListTransitionsUrl(), XmlWorkItemEditablePropertiesResponse.class);

		// Find the particular attribute values node
		List<XmlAllValues> values = response.getAllValues();
		// The first node named actionValues wins and any later ones are ignored.
		for (XmlAllValues value : values) {
			if ("actionValues".equals(value.getAttributeName())) {
				return value.getUiItems();
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Create the transition object
	 */
	private Transition createTransition(String transitionId, String transitionLabel, String itemId,
			List<XmlValue> resolutions) {
		// Because a set is used, the order of the field list handed to the builder is not fixed.
		Set<Field<?>> fields = new HashSet<Field<?>>();
		// Add all the basic fields
		fields.add(TRANSITION_ID);
		fields.add(TRANSITION_LABEL);
		fields.add(RtcFields.STATUS);
		fields.add(RtcFields.ID);
		fields.add(RtcFields.ITEM_ID);

		// add the resolution, if applicable
		if (!resolutions.isEmpty()) {
			fields.add(TRANSITION_RESOLUTION);
		}

		// Build the transition object
		TransitionBuilder transitionBuilder = newTransitionBuilder(new ArrayList<Field<?>>(fields));
		transitionBuilder.setId(transitionId);
		transitionBuilder.setLabel(transitionLabel);
		// The item id is stored on the transition itself, which is what TRANSITION_ID's dependency
		// on the item id refers to.
		transitionBuilder.setAttribute(RtcFields.ITEM_ID, itemId);

		return transitionBuilder.create();
	}

	/**
	 * Retrieve resolutions for a transition
	 */
	private List<XmlValue> retrieveResolutions(String itemId, String transitionId) {
		RtcWorkItemUrlBuilder builder = new RtcWorkItemUrlBuilder();
		builder.itemId(itemId);
		// The action id narrows the lookup to the resolution values allowed for that particular
		// action.
		builder.actionId(transitionId);
		builder.attributeName("internalResolution");

		XmlWorkItemEditablePropertiesResponse response = restClient.with(new RtcXmlResponseProcessor()).doGet(
				builder.toListOptionUrl(), XmlWorkItemEditablePropertiesResponse.class);
		return response.getValues();
	}
}
