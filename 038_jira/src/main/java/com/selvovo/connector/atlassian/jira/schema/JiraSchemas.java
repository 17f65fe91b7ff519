/*
 * Static helpers for cascading select fields. Fields are classified by the JiraConstants marker
 * properties they carry, and the single dependent child of a parent field is found in a schema.
 * The set of changed fields in a delta is also rewritten so that a changed dependent child is
 * reported as the parent it depends on.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.EntityDelta;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraConstants;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class JiraSchemas {

    public static boolean isCascadingSelectDependentField(Field<?> field) {
        return field.hasProperty(JiraConstants.PROPERTY_IS_CASCADING_SELECT_DEPENDENT_FIELD);
    }

    public static boolean isCascadingSelectField(Field<?> field) {
        return field.hasProperty(JiraConstants.PROPERTY_IS_CASCADING_SELECT_FIELD);
    }

    /**
     * Returns null when the schema lists no dependent field. checkState throws
     * IllegalStateException when there is more than one, or when the one found is not typed
     * ValueWithLabel, and the unchecked cast is made only after that check.
     */
    public static @Nullable
    Field<ValueWithLabel> getCascadingSelectDependentField(Schema schema, Field<?> field) {
        List<Field<?>> dependentFields = schema.findDependentFields(field);
        if (dependentFields.isEmpty()) {
            return null;
        }
        Preconditions.checkState(dependentFields.size() == 1);
        Field<?> dependentField = dependentFields.get(0);
        Preconditions.checkState(ValueWithLabel.class == dependentField.getType());
        @SuppressWarnings("unchecked")
        Field<ValueWithLabel> stronglyTypedField = (Field<ValueWithLabel>) dependentField;
        return stronglyTypedField;
    }

    /**
     * Worked example: a delta changing {cascade child, summary} yields {cascade parent, summary}.
     * Because the result is a Set, a delta that changes both parent and child also yields the
     * parent only once.
     */
    public static Set<Field<?>> getChangedFields(EntityDelta<?> delta) {
        Set<Field<?>> deltaChangedFields = delta.getChangedFields();
        Set<Field<?>> changedFields = new HashSet<>();
        for (Field<?> field : deltaChangedFields) {
            if (isCascadingSelectDependentField(field)) {
                // depends on may be null as we're not guaranteed to have it present and added to the schema
                changedFields.add(field.dependsOn());
            } else {
                changedFields.add(field);
            }
        }
        return changedFields;
    }

    // Utility class. Do not instantiate.
    private JiraSchemas() {
    }
}
