/*
 * Rejects an artifact delta that changes both the iteration single-select field and the iteration
 * relationship field, throwing a ConnectorException before anything is sent to Rally.
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

public class RallyIterationFieldValidator {

    public static void validateIterationFieldsInDelta(ArtifactDelta delta) {
        // Only the fields changed in the delta are counted, so an iteration value that already
        // sits on the artifact does not cause a conflict.
        List<Field<?>> iterationFields = delta.getChangedFields().stream().filter(field -> isIterationField(field))
                .collect(Collectors.toList());
        // A delta that changes ITERATION and ITERATION_LINK gives a count of 2 and throws.
        // Changing just one of them, or neither, gives 1 or 0 and passes.
        if (iterationFields.size() > 1) {
            throw new ConnectorException(MessageFormat.format("The {0} single select field and relationship field "
                    + "cannot both be set simultaneously. See connector documentation for further details.",
                    RallyFieldTemplates.ITERATION_LINK.getLabel()));
        }
    }

    private static boolean isIterationField(Field<?> field) {
        return RallyFieldTemplates.ITERATION.equals(field.getFieldTemplate())
                || RallyFieldTemplates.ITERATION_LINK.equals(field.getFieldTemplate());
    }

}
