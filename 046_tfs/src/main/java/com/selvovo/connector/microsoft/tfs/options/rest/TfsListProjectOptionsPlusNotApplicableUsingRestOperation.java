/*
 * Adds one NOT_APPLICABLE choice to the project options fetched over REST, so a field can offer
 * the project list plus an explicit not-applicable entry.
 */
package com.selvovo.connector.microsoft.tfs.options.rest;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsConstants;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestAvailablePredicate;

import java.util.List;

/**
 * Extend {@link TfsListProjectOptionsUsingRestOperation} by adding a NOT_APPLICABLE option.
 */
@ConditionalOperation(value = TfsRestAvailablePredicate.class)
public class TfsListProjectOptionsPlusNotApplicableUsingRestOperation extends TfsListProjectOptionsUsingRestOperation {
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        List<ValueWithLabel> options = super.listOptions(field);
        // Appended to the list the parent returned, so the parent's REST fetch and null checks run
        // first.
        options.add(TfsConstants.NOT_APPLICABLE);
        return options;
    }
}
