/*
 * Base for the GitHub search operations: acceptEntity turns one fetched entity into a partial
 * artifact and passes it to the search visitor. Subclasses call it once per entity they find,
 * supplying the repository and type from their own search.
 */
package com.selvovo.connector.github.issues.artifact.search;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFieldTemplates;
import com.selvovo.connector.github.issues.GithubFields;
import com.selvovo.connector.github.issues.model.GithubEntity;

import javax.inject.Inject;

public abstract class GithubAbstractSearchOperation extends SearchArtifactOperation {

    @Inject
    private Conversions conversions;

    protected void acceptEntity(GithubEntity entity, ValueWithLabel repository, ValueWithLabel type,
                                SearchResultVisitor visitor) {
        PartialArtifactBuilder builder =
                partialArtifactBuilder(GithubFields.REVISION, GithubFields.TITLE, GithubFields.FORMATTED_ID);
        ToEntityValueConversion conversion = conversions.forEntity(builder);
        conversion.convert(entity.getUpdatedAt()).applyTo(ArtifactFields.REVISION);
        conversion.convert(entity.getTitle()).applyTo(ArtifactFields.SUMMARY);
        conversion.convert(entity.getNumber()).applyTo(ArtifactFields.FORMATTED_ID);

        // The number is written twice: once as the generic formatted ID and again under the
        // GitHub-specific number field.
        conversion.convert(entity.getNumber()).applyTo(GithubFieldTemplates.NUMBER);

        // Repository and type are stored as given, without conversion.
        builder.setAttribute(GithubFieldTemplates.REPOSITORY, repository);
        builder.setAttribute(GithubFields.TYPE, type);
        // The visitor receives the builder only after every field has been set.
        visitor.accept(builder);
    }
}
