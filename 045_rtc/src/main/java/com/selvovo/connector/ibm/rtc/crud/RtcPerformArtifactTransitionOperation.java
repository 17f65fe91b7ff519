/*
 * Performs a workflow transition on a work item by POSTing an action to the work item URL through
 * XML request and response processors. The URL carries the transition's item id, the work item's
 * current state id fetched from the server, and the action id. When the transition's schema has a
 * resolution field, the URL also carries the resolution id as the internalResolution attribute.
 * The response is then checked for a failed-save message, which is turned into a
 * ConnectorException.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rtc.RtcWorkItemHandler;
import com.selvovo.connector.ibm.rtc.RtcWorkItemUrlBuilder;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.model.RtcSoapValue;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.text.MessageFormat;

import javax.inject.Inject;

public class RtcPerformArtifactTransitionOperation extends PerformArtifactTransitionOperation {
	private static final String SAVE_ITEM_FAILED_MESSAGE_1 = "'Save Work Item' failed";
	private static final String SAVE_ITEM_FAILED_MESSAGE_2 = "Could not save work item";
	@Inject
	private RestClient restClient;

	@Override
	protected void performTransition(ArtifactHandle artifactHandle, TransitionDelta transitionDelta) {
		Transition transition = transitionDelta.toTransition();
		doUpdate(artifactHandle, transition);
	}

	private void doUpdate(ArtifactHandle artifactHandle, Transition transition) {
		RtcWorkItemUrlBuilder rtcUrlBuilder = new RtcWorkItemUrlBuilder();

		String itemId = transition.getAttributeChecked(RtcFields.ITEM_ID);
		rtcUrlBuilder.itemId(itemId);
		// The state id is fetched from the server at this point rather than taken from the
		// transition.
		rtcUrlBuilder.stateId(RtcWorkItemHandler.getStateIdChecked(restClient, artifactHandle));

		String actionId = transition.getAttributeChecked(TransitionFields.ID);
		rtcUrlBuilder.action(actionId);

		if (transition.getSchema().hasField(ArtifactFields.RESOLUTION)) {
			ValueWithLabel resolution = transition.getAttributeChecked(ArtifactFields.RESOLUTION);
			rtcUrlBuilder.attributeIdentifier("internalResolution");
			rtcUrlBuilder.attributeValue(resolution.getId());
		}

		RtcSoapResponse response = restClient.with(new RtcXmlRequestProcessor()).with(new RtcXmlResponseProcessor())
				.doPost(rtcUrlBuilder.toWorkItemUrl(), RtcSoapResponse.class);
		handleFailedTransition(response);
	}

	/**
	 * Throws if the response reports that saving the work item failed.
	 */
	private void handleFailedTransition(RtcSoapResponse response) {
		RtcSoapValue value = response.getValue();
		// A response without a value, or with a null or unrelated message, is accepted without
		// error.
		if (value != null) {
			String message = response.getMessage();
			if (message != null && isSaveItemFailedMessage(message)) {
				throw new ConnectorException(getFailureMessage(value));
			}
		}
	}

	private boolean isSaveItemFailedMessage(String message) {
		// Either text counts when it appears anywhere in the message; the match is case-sensitive.
		return message.contains(SAVE_ITEM_FAILED_MESSAGE_1) || message.contains(SAVE_ITEM_FAILED_MESSAGE_2);
	}

	private String getFailureMessage(RtcSoapValue value) {
		StringBuilder builder = new StringBuilder();
		// The value's message comes first, then each info description, each ending with " \n"; for
		// example message "X" and one info "Y" give "X \nY \n".
		builder.append(MessageFormat.format("{0} \n", value.getMessageChecked()));
		value.getInfos().forEach(info -> builder.append(MessageFormat.format("{0} \n", info.getDescription())));
		return builder.toString();
	}

}
