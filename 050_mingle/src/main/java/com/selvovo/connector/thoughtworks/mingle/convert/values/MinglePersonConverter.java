/*
 * Converts Mingle users to person handles built through the artifact service, using the login as
 * the handle id and the name as display name. Writing back sends only the id, so a round trip
 * keeps the login.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.values;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.thoughtworks.mingle.model.MingleCardPropertyValue;
import com.selvovo.connector.thoughtworks.mingle.model.MinglePerson;

import org.eclipse.jdt.annotation.Nullable;

public class MinglePersonConverter extends MingleFieldValueConverter<PersonHandle> {

    protected MinglePersonConverter(Field<PersonHandle> field) {
        super(field);
    }

    @Override
    @Nullable
    public PersonHandle convertToTypedValue(@Nullable Object oValue, ArtifactService service, Entity entity) {
        MinglePerson minglePerson = null;

        // Accepts either a card property, resolved through asPerson, or a MinglePerson as it is;
        // any other input type, null included, produces null.
        if (oValue instanceof MingleCardPropertyValue) {
            MingleCardPropertyValue propertyValue = (MingleCardPropertyValue) oValue;
            minglePerson = propertyValue.asPerson();
        } else if (oValue instanceof MinglePerson) {
            minglePerson = (MinglePerson) oValue;
        }

        return minglePerson == null ? null : service.newPersonHandleBuilder().id(minglePerson.getLogin())
                .displayName(minglePerson.getName()).create();
    }

    @Override
    @Nullable
    public String convertToString(@Nullable PersonHandle value) {
        return value == null ? null : value.getId();
    }

}
