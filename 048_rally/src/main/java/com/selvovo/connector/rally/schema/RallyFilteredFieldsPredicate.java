package com.selvovo.connector.rally.schema;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.selvovo.connector.rally.model.AttributeResult;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Determines which attribute should not appear in the UI based on their names.
 * 
 */
public class RallyFilteredFieldsPredicate implements Predicate<AttributeResult> {

    /**
     * Element Names of fields which should not be displayed for any type.
     */
    private final Set<String> filteredElementNames = ImmutableSet.of("HasParent", // //NON-NLS-1$
            "DirectChildrenCount", // //NON-NLS-1$
            "DisplayColor", // //NON-NLS-1$
            "Project" // //NON-NLS-1$
    );

    @Override
    public boolean apply(@Nullable AttributeResult input) {
        // A null input is rejected. Project is excluded here because the schema retriever adds its
        // own Project field with type-specific required and read-only rules.
        return input != null && !filteredElementNames.contains(input.getElementName());
    }
}
