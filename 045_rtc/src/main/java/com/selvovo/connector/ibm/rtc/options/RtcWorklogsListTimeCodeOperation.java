/*
 * Lists the time codes available for worklogs in a project by reading an XML SOAP-style response
 * from RTC. It creates one option per returned value and orders the options by label.
 */
package com.selvovo.connector.ibm.rtc.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.model.RtcSoapValues;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RtcWorklogsListTimeCodeOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        List<ValueWithLabel> timeCodeOptions = new ArrayList<ValueWithLabel>();

        // Wraps the injected client with the XML request processor and then the XML response
        // processor for this call.
        RestClient xmlClient = client.with(new RtcXmlRequestProcessor()).with(new RtcXmlResponseProcessor());

        // If the field has no PROJECT_ID property, no request is made and an empty list is
        // returned.
        String projectId = field.getProperty(RtcFieldProperties.PROJECT_ID);

        // TODO test how this goes for items without the project id...
        if (projectId == null) {
            return Collections.emptyList();
        }

        RtcSoapResponse soapResponse = xmlClient
                .doGet(RtcUrl.forTimeCodeOptionsRetrieval(projectId), RtcSoapResponse.class);

        List<RtcSoapValues> timeCodes = soapResponse.getValues();

        for (RtcSoapValues xmlTimeCode : timeCodes) {
            // Each value supplies an item id and a label through the checked getters, which become
            // the option's id and label.
            ValueWithLabel timeCode = ValueWithLabel.create(xmlTimeCode.getItemIdChecked(),
                    xmlTimeCode.getLabelChecked());

            timeCodeOptions.add(timeCode);
        }

        // Returned as an immutable copy, so callers cannot add to it.
        return ImmutableList.copyOf(timeCodeOptions);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }

}
