/*
 * Converts rich text into a Jira transition comment by passing only the text's content to the
 * comment constructor; the entity and field arguments are not used.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.atlassian.jira.model.JiraTransitionComment;

import org.eclipse.jdt.annotation.Nullable;

class JiraTransitionCommentConverter implements ToModelValueConverter<RichText, JiraTransitionComment> {

    @Override
    @Nullable
    public JiraTransitionComment toModelValue(Entity entity, Field<RichText> field, RichText value) {
         return new JiraTransitionComment(value.getContent());
    }

}
