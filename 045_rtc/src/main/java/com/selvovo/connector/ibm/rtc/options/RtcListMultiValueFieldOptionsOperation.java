/*
 * Lists options for multi-valued RTC fields backed by a project enumeration, fetched in one
 * request and ordered by label. Custom fields and fields without ENUMERATION_LIST get an empty
 * list.
 */
package com.selvovo.connector.ibm.rtc.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rtc.model.RtcEnumerationResponse;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RtcListMultiValueFieldOptionsOperation extends ListFieldOptionsOperation {
    @Inject
    private RestClient client;

    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {

        if (!isCustom(field) && field.hasProperty(RtcFieldProperties.ENUMERATION_LIST)) {
            return retrieveEnumerationListOptions(field);
        }

        // Unknown, so return empty list
        return ImmutableList.of();

    }

    /**
     * A missing IS_CUSTOM property counts as not custom.
     */
    private Boolean isCustom(Field<?> field) {
        return field.hasProperty(RtcFieldProperties.IS_CUSTOM) ? field
                .getPropertyChecked(RtcFieldProperties.IS_CUSTOM) : false;
    }

    private List<ValueWithLabel> retrieveEnumerationListOptions(Field<?> field) {
        // The context must hold the PROJECT attribute. Its id and the field's enumeration id fill
        // the {project} and {enumId} placeholders of the enumeration path, in that order.
        String projectId = getContext().getAttributeChecked(RtcFields.PROJECT).getId();
        String enumerationId = field.getProperty(RtcFieldProperties.ENUMERATION_LIST);

        String url = UriUtil.replacePathSegments("/oslc/enumerations/{project}/{enumId}",
                new Object[] { projectId, enumerationId });

        // A single GET returns the whole enumeration, and the response turns it into options
        // itself.
        RtcEnumerationResponse response = client.doGet(url, RtcEnumerationResponse.class);
        return response.toValueWithLabels();
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }
}
