/*
 * Tells the artifact service, per schema scope, which operations this connector supports. Folder
 * scopes get neither modification-ordered search results nor updates. Non-text and contextual
 * requirement scopes can't be created. Changes to link fields are not detected in any scope.
 */
package com.selvovo.connector.ibm.rrc;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.ChangeDetectionSupport;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatCategoryValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.ModuleMembershipValue;

public class RrcArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {

    @Override
    protected boolean supportsSearchResultsInModificationOrder(ArtifactSchemaScope schemaScope, SearchType searchType) {
        // The search type is ignored, so only whether the scope is a folder decides the answer.
        return !RrcTypes.isFolder(schemaScope);
    }

    @Override
    protected boolean supportsUpdateArtifact(ArtifactSchemaScope artifactSchemaScope) {
        // Does not allow updating folders
        return !RrcTypes.isFolder(artifactSchemaScope);
    }

    /**
     * Both checks must pass, so a text-format scope that is a contextual requirement still returns
     * false.
     */
    @Override
    protected boolean supportsCreateArtifact(ArtifactSchemaScope artifactSchemaScope) {
        // Non-text and contextual requirement types can't be created
        return !ArtifactFormatCategoryValue.isNonTextFormat(artifactSchemaScope)
                && !ModuleMembershipValue.isContextualRequirement(artifactSchemaScope);
    }

    /**
     * The scope is not consulted, so every scope gets the same two link-field exclusions.
     */
    @Override
    protected void collectChangeDetectionSupport(final ArtifactSchemaScope artifactSchemaScope,
            final ChangeDetectionSupport changeDetectionSupport) {
        // Changes to artifact link and web link fields can't be detected
        changeDetectionSupport.cannotDetectChangesForFieldsOfComponentType(ArtifactLink.class);
        changeDetectionSupport.cannotDetectChangesForFieldsOfComponentType(WebLink.class);
    }
}
