/*
 * Adds a NOT_APPLICABLE choice to the REST-based type options, including any test types the parent
 * appends.
 */
package com.selvovo.connector.microsoft.tfs.options.rest;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsConstants;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestAvailablePredicate;

import java.util.List;

@ConditionalOperation(value = TfsRestAvailablePredicate.class)
public class TfsListTypesOptionsPlusNotApplicableUsingRestOperation extends TfsListTypesOptionsUsingRestOperation {
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        List<ValueWithLabel> options = super.listOptions(field);
        // Added after the parent finishes, so it follows the work item types and the optional Test
        // Run and Test Result entries.
        options.add(TfsConstants.NOT_APPLICABLE);
        return options;
    }
}
