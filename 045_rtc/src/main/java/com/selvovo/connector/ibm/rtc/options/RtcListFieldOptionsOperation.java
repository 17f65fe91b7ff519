/*
 * Builds the option list for a single-valued RTC field from the allowed-values URI stored on the
 * field. That URI is first resolved into a list of per-value URIs; process-area fields need two
 * extra requests for this. Each value is then fetched, sorted with RtcAllowedValueResponse.sort
 * and converted to ValueWithLabel, and single-select fields get one more entry appended. The
 * enumeration flag drives both the conversion and the ordering returned by getOptionsOrdering, so
 * both read it the same way.
 */
package com.selvovo.connector.ibm.rtc.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rtc.model.RtcAllowedValueResponse;
import com.selvovo.connector.ibm.rtc.model.RtcAllowedValuesResponse;
import com.selvovo.connector.ibm.rtc.model.RtcProcessAreaAllowedValuesResponse;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlRequestProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RtcListFieldOptionsOperation extends ListFieldOptionsOperation {

    /**
     * Injected client. The allowed-values lookup wraps it with an RtcXmlRequestProcessor, while
     * the per-value fetches in fetchOptionInfo use it unwrapped.
     */
    @Inject
    private RestClient client;

    /**
     * Remote lookups happen only when ALLOWED_VALUES is present and non-null. Every other field
     * gets an empty immutable list and no request is made.
     */
    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {

        if (field.hasProperty(RtcFieldProperties.ALLOWED_VALUES)
                && field.getProperty(RtcFieldProperties.ALLOWED_VALUES) != null) {

            return retrieveAllowedValuesOptions(field);
        }

        // Unknown, so return empty list
        return ImmutableList.of();

    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Non-enumeration options are sorted by label. Enumerations get no ordering, so the order
        // built in retrieveValueWithLabelOptions is left as it is.
        if (!isEnumeration(field)) {
            // TODO Check to see if sorting on enumerations should be based on label
            return OptionsOrdering.byLabel();
        } else {
            return OptionsOrdering.none();
        }
    }

    private List<ValueWithLabel> retrieveAllowedValuesOptions(Field<?> field) {
        // listOptions has already checked that this property is set and non-null, so the checked
        // getter is expected to return a value.
        String allowedValuesUri = field.getPropertyChecked(RtcFieldProperties.ALLOWED_VALUES);
        RestClient requestClient = client.with(new RtcXmlRequestProcessor());

        List<String> allowedValuesUris = null;
        // the process area type needs extra treatment: its values come from project areas and team areas
        if (field.hasProperty(RtcFieldProperties.TYPE_ID)
                && "processArea".equals(field.getProperty(RtcFieldProperties.TYPE_ID))) {
            allowedValuesUris = retrieveProcessAreaAllowedValuesUris(requestClient, allowedValuesUri);
        } else {
            // For other types, one GET on the allowed-values URI returns the list of value URIs
            // directly.
            allowedValuesUris = requestClient.doGet(allowedValuesUri,
                    RtcAllowedValuesResponse.class).getAllowedValueUris();
        }

        return retrieveValueWithLabelOptionsList(field, allowedValuesUris);
    }

    /**
     * Queries the base URI twice, with /projectareas and /teamareas appended. For a base of
     * .../allowedValues the requests go to .../allowedValues/projectareas and then
     * .../allowedValues/teamareas, so project areas come before team areas in the result.
     */
    private List<String> retrieveProcessAreaAllowedValuesUris(RestClient restClient, String baseUri) {
        List<String> allowedValuesUris;
        RtcAllowedValuesResponse allowedValues;

        allowedValues = (RtcAllowedValuesResponse) restClient.doGet(baseUri + "/projectareas",
                RtcProcessAreaAllowedValuesResponse.class);
        // Copied into a new ArrayList so the team-area URIs can be appended without changing the
        // first response's list.
        allowedValuesUris = new ArrayList<>(allowedValues.getAllowedValueUris());

        allowedValues = (RtcAllowedValuesResponse) restClient.doGet(baseUri + "/teamareas",
                RtcProcessAreaAllowedValuesResponse.class);
        allowedValuesUris.addAll(allowedValues.getAllowedValueUris());

        return allowedValuesUris;
    }

    private List<ValueWithLabel> retrieveValueWithLabelOptionsList(Field<?> field, List<String> allowedValuesUris) {

        List<ValueWithLabel> allowedValueWithLabelOptions = retrieveValueWithLabelOptions(field, allowedValuesUris);
        // single select fields get an additional "Unassigned" option
        if (field.hasProperty(RtcFieldProperties.IS_SINGLE_SELECT)
                && field.getPropertyChecked(RtcFieldProperties.IS_SINGLE_SELECT)) {
            // The add works because convertToValueWithLabel returns a mutable ArrayList. The entry
            // goes last, after the sorted values.
            allowedValueWithLabelOptions.add(ValueWithLabel.create("Unassigned"));
        }
        return allowedValueWithLabelOptions;
    }

    private List<ValueWithLabel> retrieveValueWithLabelOptions(Field<?> field, List<String> allowedValueUris) {
        // fetch option information
        List<RtcAllowedValueResponse> allowedValues = fetchOptionInfo(allowedValueUris);
        // sort them
        RtcAllowedValueResponse.sort(allowedValues);
        // convert to value with labels
        return convertToValueWithLabel(allowedValues, isEnumeration(field));
    }

    private boolean isEnumeration(Field<?> field) {
        return field.hasProperty(RtcFieldProperties.ENUMERATION)
                && field.getPropertyChecked(RtcFieldProperties.ENUMERATION);
    }

    /**
     * Issues one GET per value URI, in list order, so twenty allowed values cost twenty requests,
     * and an empty URI list gives an empty result with no requests.
     */
    private List<RtcAllowedValueResponse> fetchOptionInfo(List<String> allowedValueUris) {
        List<RtcAllowedValueResponse> allowedValues = new ArrayList<RtcAllowedValueResponse>();

        for (String allowedValueUri : allowedValueUris) {
            allowedValues.add(client.doGet(allowedValueUri, RtcAllowedValueResponse.class));
        }
        return allowedValues;
    }

    /**
     * The enumeration flag is passed to asValueWithLabel for every entry, and the input order is
     * kept.
     */
    private List<ValueWithLabel> convertToValueWithLabel(List<RtcAllowedValueResponse> allowedValues, boolean isEnum) {
        List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();

        for (RtcAllowedValueResponse response : allowedValues) {
            ValueWithLabel option = response.asValueWithLabel(isEnum);
            options.add(option);
        }

        return options;

    }

}
