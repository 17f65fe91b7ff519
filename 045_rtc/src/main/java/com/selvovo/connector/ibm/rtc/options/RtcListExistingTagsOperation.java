/*
 * Lists the tags already known to the server as options for a tag field. listOptions builds a
 * tag-list URL scoped either to an existing work item or to a project for a new item, then posts
 * it through the XML processors and reads the ui items of the first values node. processTags keeps
 * only items with both id and label and drops duplicates. The list it returns takes its order from
 * a hash set, and getOptionsOrdering supplies a label comparator.
 */
package com.selvovo.connector.ibm.rtc.options;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rtc.RtcWorkItemUrlBuilder;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.model.RtcSoapValues;
import com.selvovo.connector.ibm.rtc.model.transitions.XmlUiItem;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * List the existing tags
 * 
 */
public class RtcListExistingTagsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Override
	protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
		RtcWorkItemUrlBuilder urlBuilder = new RtcWorkItemUrlBuilder();
		// ids=internalTags is added in every case, whichever scope is chosen below.
		urlBuilder.parameter("ids", "internalTags");

		// An item id in the schema wins over a project; if the schema has neither field, the URL
		// carries no scope.
		if (getContext().getSchema().hasField(RtcFields.ITEM_ID)) {
			urlBuilder.itemId(getItemId());
		} else if (getContext().getSchema().hasField(ArtifactFields.PROJECT)) {
			urlBuilder.projectId(getContext().getAttributeChecked(RtcFields.PROJECT).getId());
			// newWorkItem=true marks the request as made for an item not yet created, so it is
			// scoped by project alone.
			urlBuilder.parameter("newWorkItem", "true");
		}

		RestClient xmlClient = client.with(new RtcXmlRequestProcessor()).with(new RtcXmlResponseProcessor());
		RtcSoapResponse response = xmlClient.doPost(urlBuilder.toListTagUrl(), RtcSoapResponse.class);
		RtcSoapValues soapValues = response.getFirstRtcSoapValues();
		// A response without a values node yields an empty, mutable list rather than null.
		if (soapValues != null) {
			List<XmlUiItem> uiItems = soapValues.getUiItems();
			return processTags(uiItems);
		}

		// Just give an empty list
		return new ArrayList<ValueWithLabel>();
	}

	private String getItemId() {
		return getContext().getAttributeChecked(RtcFields.ITEM_ID);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

	private List<ValueWithLabel> processTags(List<XmlUiItem> uiItems) {
		// Duplicates are removed according to ValueWithLabel's equals and hashCode, and the
		// server's original order is not kept.
		Set<ValueWithLabel> tags = new HashSet<ValueWithLabel>();
		for (XmlUiItem uiItem : uiItems) {
			String id = uiItem.getId();
			String label = uiItem.getLabel();
			if (id != null && label != null) {
				tags.add(ValueWithLabel.create(id, label));
			}
		}
		return new ArrayList<ValueWithLabel>(tags);
	}
}
