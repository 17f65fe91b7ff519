/*
 * Turns a Jira field schema into a field builder by asking an ordered, immutable list of
 * converters, all sharing one context, in turn. The first converter that accepts the field and
 * returns a non-null builder wins, so list order decides which converter owns a field.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts {@link JiraFieldSchema}s into Field Builders
 */
public class JiraFieldConverters {

    private final List<JiraFieldConverter> converters;

    public JiraFieldConverters(JiraConverterContext context) {
        // Order matters: specific converters come first, then string and URL, with the fallback
        // converter last so it only sees fields none of the others produced a builder for.
        converters = ImmutableList.<JiraFieldConverter> builder()
                .add(new JiraAttachmentFieldConverter(context))
                .add(new JiraMultiStringFieldConverter(context))
                .add(new JiraNumberFieldConverter(context))
                .add(new JiraDateFieldConverter(context))
                .add(new JiraRichTextFieldConverter(context))
                .add(new JiraPersonFieldConverter(context))
                .add(new JiraMultiPersonFieldConverter(context))
                .add(new JiraArtifactLinkFieldConverter(context))
                .add(new JiraCommentFieldConverter(context))
                .add(new JiraMultiValueWithLabelFieldConverter(context))
                .add(new JiraValueWithLabelFieldConverter(context))
                .add(new JiraWorklogFieldConverter(context))
                .add(new JiraXRayTestStepFieldConverter(context))
                .add(new JiraXRayTestRepositoryPathConverter(context))
                .add(new JiraStringFieldConverter(context))
                .add(new JiraUrlFieldConverter(context))
                .add(new JiraFallbackFieldConverter(context))
                .build();
    }

    /**
     * Converts a JIRA field into a Field.
     * 
     * @return the converted Field, or <code>null</code>, if JIRA field could not be converted.
     */
    public @Nullable FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
        for (JiraFieldConverter converter : converters) {
            // canHandleField checks the ignore strategy before canHandle, so an ignored field is
            // skipped by every converter and the method returns null.
            if (converter.canHandleField(fieldSchema)) {
                FieldBuilder<?, ?> fieldBuilder = converter.getFieldBuilder(fieldSchema);
                // A null from a converter that accepted the field does not end the search; the
                // loop moves on to the next converter.
                if (fieldBuilder != null) {
                    return fieldBuilder;
                }
            }
        }
        // fell through, couldn't handle it.
        return null;
    }

}
