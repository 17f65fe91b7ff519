package com.selvovo.connector.ibm.oslc.operation;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcPropertyRangeInfo;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * RRC-specific version of {@link ListFieldOptionsOperation} which reads the options of a field from the OSLC Property
 * Range Info structure referenced by the field's range URI.
 */
public class RrcListFieldOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    protected RrcRestClient client;

    @Nullable
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {

        // The field must carry a range URI property, and it must be stored as a String.
        String rangeUri = field.getPropertyChecked(OslcConstants.PROPERTY_KEY_RANGE_URI);

        OslcPropertyRangeInfo range;
        try {
            // Only a missing range is tolerated, and it yields an empty option list. Other
            // failures propagate.
            range = client.doGet(getContext(), rangeUri, OslcPropertyRangeInfo.class).getPayload();
        } catch (ArtifactNotFoundException e) {
            // A range that can't be found has no options
            return ImmutableList.of();
        }

        return range.getOptions();
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // No sorting: options stay in the order the range info lists them.
        return OptionsOrdering.none();
    }
}
