/*
 * Lists the allowed values of a work item attribute, bound here for the status field, by
 * requesting that attribute's editable values from RTC and ordering them by id.
 */
package com.selvovo.connector.ibm.rtc.options;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.ibm.rtc.RtcWorkItemUrlBuilder;
import com.selvovo.connector.ibm.rtc.model.transitions.XmlValue;
import com.selvovo.connector.ibm.rtc.model.transitions.XmlWorkItemEditablePropertiesResponse;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class RtcListStatusesOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient restClient;

    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // The context is expected to hold the work item id.
        String itemId = getContext().getAttributeChecked(RtcFields.ITEM_ID);

        RtcWorkItemUrlBuilder builder = new RtcWorkItemUrlBuilder();
        builder.itemId(itemId);
        // Unlike the resolutions lookup, the attribute name comes from the field's identity, and
        // no action or state parameter narrows the request.
        builder.attributeName(field.getIdentity());

        // The XML response processor decodes the payload, and each XmlValue becomes one option.
        XmlWorkItemEditablePropertiesResponse response = restClient
                .with(new RtcXmlResponseProcessor())
                .doGet(builder.toListOptionUrl(), XmlWorkItemEditablePropertiesResponse.class);
        List<XmlValue> values = response.getValues();
        return ValueWithLabels.<ValueWithLabel, XmlValue> fromObjects(values);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byId();
    }

}
