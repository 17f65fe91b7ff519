/*
 * Writes rich text back to Jira as a plain string by taking the RichText content as it is, with no
 * format conversion.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.RichText;

import org.eclipse.jdt.annotation.Nullable;

class JiraRichTextToModelConverter implements ToModelValueConverter<RichText, String> {

    @Override
    public @Nullable String toModelValue(Entity entity, Field<RichText> field, RichText value) {
        return value.getContent();
    }

}
