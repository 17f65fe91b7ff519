/*
 * Lists the categories of the project selected in the context as options. It requests the
 * project's categories through the XML response processor and turns each returned value into an
 * option. The option's value is the item id, its label is the name, and its resource URI property
 * points at that category under the repository location. Options are ordered by label.
 */
package com.selvovo.connector.ibm.rtc.options;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.model.RtcSoapValues;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * List the categories for this project area
 * 
 */
public class RtcListCategoryFieldOptionsOperation extends ListFieldOptionsOperation {
	/**
	 * Placeholder 0 is the repository location as an ASCII string and placeholder 1 is the
	 * category's item id.
	 */
	private static final String CATEGORY_PROPERTY_KEY_RESOURCE_URI = "{0}/resource/itemOid/com.ibm.team.workitem.Category/{1}";
	@Inject
	private RestClient client;
	@Inject
	private ArtifactService service;

	@Override
	protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
		String projectId = getContext().getAttributeChecked(RtcFields.PROJECT).getId();

		String categoryUrl = RtcUrl.forCategories(projectId);
		RtcSoapResponse categoryResponse = client.with(new RtcXmlResponseProcessor()).doGet(categoryUrl,
				RtcSoapResponse.class);

		return createCategoryValueWithLabels(categoryResponse.getValues());
	}

	private List<ValueWithLabel> createCategoryValueWithLabels(List<RtcSoapValues> values) {
		List<ValueWithLabel> categories = new ArrayList<ValueWithLabel>();
		for (RtcSoapValues value : values) {
			// toASCIIString percent-encodes any non-ASCII characters in the location before
			// insertion; location L and item id C7 give L, then the pattern's path, ending in /C7.
			String categoryUri = MessageFormat.format(CATEGORY_PROPERTY_KEY_RESOURCE_URI, service.getRepository()
					.getNormalizedLocation().toASCIIString(), value.getItemIdChecked());

			Map<String, String> additionalProperties = new HashMap<String, String>();
			additionalProperties.put("com.selvovo.connector.ibm.oslc.resourceUri", categoryUri);

			// The same item id serves as the option value and as the last URI segment, so the two
			// always match.
			categories.add(ValueWithLabel.create(value.getItemIdChecked(), value.getNameChecked(),
					additionalProperties));
		}
		return categories;
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}
}
