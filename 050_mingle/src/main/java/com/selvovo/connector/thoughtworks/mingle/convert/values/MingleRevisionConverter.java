/*
 * Wraps Mingle's numeric version counter as a number-based Revision and writes it back as the text
 * of the revision's value.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.values;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

import org.eclipse.jdt.annotation.Nullable;

public class MingleRevisionConverter extends MingleFieldValueConverter<Revision> {

    protected MingleRevisionConverter(Field<Revision> field) {
        super(field);
    }

    @Override
    @Nullable
    public Revision convertToTypedValue(@Nullable Object oValue, ArtifactService service, Entity entity) {
        // Only a Long is recognised: 7L becomes revision 7, while an Integer or the string "7"
        // falls to the else branch and gives null.
        if (oValue instanceof Long) {
            return Revision.numberBased((Long) oValue);
        }

        else {
            return null;
        }
    }

    @Override
    @Nullable
    public String convertToString(@Nullable Revision value) {
        return value == null ? null : value.getValue().toString();
    }

}
