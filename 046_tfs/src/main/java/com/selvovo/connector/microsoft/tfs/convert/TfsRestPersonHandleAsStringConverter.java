/*
 * Converts a person handle to and from a single string. Reading hands the string to the work item
 * person converter for the entity, and writing renders the display name, domain and account name.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.microsoft.tfs.schema.TfsPersonHandleSchema;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestPersonHandleAsStringConverter implements
        ToEntityValueConverter<String, PersonHandle>, ToModelValueConverter<PersonHandle, String> {

    @Inject
    private ArtifactService service;

    @Override
    public @Nullable PersonHandle toEntityValue(Entity entity, Field<PersonHandle> field, String value) {
        return new TfsRestWorkItemPersonConverter(service, entity).toEntityValue(value);
    }

    @Override
    public @Nullable String toModelValue(Entity entity, Field<PersonHandle> field, PersonHandle value) {
        // Produces "Display <DOMAIN\account>", where the Java "\\" literal is one backslash. For
        // example, display name Build Agent, domain LAB and account agent give "Build Agent
        // <LAB\agent>".
        return value.getAttributeChecked(TfsPersonHandleSchema.TFS_DISPLAY_NAME) + " <"
                + value.getAttributeChecked(TfsPersonHandleSchema.DOMAIN)
                + "\\" + value.getAttributeChecked(TfsPersonHandleSchema.ACCOUNT_NAME) + ">";
    }

}
