/*
 * Lists the resolutions RTC allows for a work item by asking for the editable values of its
 * internalResolution attribute. The request is narrowed by the transition being performed or by
 * the item's current status, and the results are ordered by id.
 */
package com.selvovo.connector.ibm.rtc.options;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.TransitionFields;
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

import org.eclipse.jdt.annotation.Nullable;

public class RtcListResolutionsOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient restClient;

    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // The context is expected to hold the work item id; it is read with the checked getter.
        String itemId = getContext().getAttributeChecked(RtcFields.ITEM_ID);

        RtcWorkItemUrlBuilder builder = new RtcWorkItemUrlBuilder();
        builder.itemId(itemId);
        builder.attributeName("internalResolution");
        // A transition id takes precedence: when the context schema has TransitionFields.ID, it
        // becomes the action id and the status is ignored. Otherwise a non-empty STATUS adds its
        // id as the internalState parameter. With neither, the URL names only the item and the
        // attribute.
        if (getContext().getSchema().hasField(TransitionFields.ID)) {
            String transitionId = getContext().<String> getAttributeChecked(TransitionFields.ID);
            builder.actionId(transitionId);
        } else if (!getContext().isAttributeEmpty(RtcFields.STATUS)) {
            String state = getContext().<ValueWithLabel> getAttributeChecked(RtcFields.STATUS).getId();
            builder.parameter("internalState", state);
        }

        // The XML response processor lets the payload be read as an
        // XmlWorkItemEditablePropertiesResponse.
        RestRequest request = restClient //
                .with(new RtcXmlResponseProcessor()) //
                .createGet(builder.toListOptionUrl());

        XmlWorkItemEditablePropertiesResponse response = request.execute(
                XmlWorkItemEditablePropertiesResponse.class).getPayload();
        List<XmlValue> values = response.getValues();
        return ValueWithLabels.<ValueWithLabel, XmlValue> fromObjects(values);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byId();
    }

}
