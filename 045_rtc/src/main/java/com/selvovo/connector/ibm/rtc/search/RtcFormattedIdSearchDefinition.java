/*
 * Supplies the input fields for the formatted-ID search: the search project field followed by the
 * formatted-identifier field, in a new list built on every call whatever the search type.
 */
package com.selvovo.connector.ibm.rtc.search;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.util.ArrayList;
import java.util.List;

public class RtcFormattedIdSearchDefinition extends DefineSearchDefinitionOperation {

    @Override
    protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
        List<Field<?>> fields = new ArrayList<Field<?>>();

        fields.add(RtcFields.SEARCH_PROJECT);
        fields.add(RtcFields.SEARCH_FORMATTED_ID);

        return fields;
    }
}
