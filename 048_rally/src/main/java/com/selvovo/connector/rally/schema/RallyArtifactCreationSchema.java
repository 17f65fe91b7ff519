/*
 * Builds the list of fields a caller may set when creating a Rally artifact. defineSchema asks
 * RallySchemaRetriever for the creation schema of the given scope, then passes each field through
 * ExcludedSchemaFieldsFilter, which is built from the scope's type attribute. A field is kept only
 * when it is non-null and its template is not in the fixed exclusion set. It must also not be a
 * project-bound field of a Task or TestCaseResult type, and not an ArtifactLink field other than
 * the one named "Artifacts".
 */
package com.selvovo.connector.rally.schema;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.options.RallyType;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyArtifactCreationSchema extends DefineArtifactCreationSchemaOperation {

    /**
     * The four injected collaborators are only handed on to RallySchemaRetriever, so all must be
     * set before defineSchema runs.
     */
    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Inject
    private ArtifactService artifactService;

    // For creation, there are lots of fields that cannot be specified when creating an artifact.
    // This class helps filter those out.
    static final class ExcludedSchemaFieldsFilter implements Predicate<Field<?>> {

        /**
         * Type chosen in the schema scope; isUnWritableProjectField reads it to decide whether
         * project-related fields are dropped.
         */
        private final ValueWithLabel type;

        public ExcludedSchemaFieldsFilter(ValueWithLabel type) {
            super();
            this.type = type;
        }

        /**
         * Examples are ID and Object ID
         */
        private static final Set<FieldTemplate<?>> EXCLUDED_FIELDS = ImmutableSet.<FieldTemplate<?>> of(
                ArtifactFields.FORMATTED_ID, ArtifactFields.COMMENTS, ArtifactFields.ATTACHMENTS,
                ArtifactFields.WORKLOGS, RallyFieldTemplates.OBJECT_ID, RallyFieldTemplates.CHANGES);

        @Override
        public boolean apply(@Nullable Field<?> input) {
            // Each test rejects on its own, so a field mapped to ArtifactFields.COMMENTS is
            // dropped whatever the artifact type.
            return input != null && !EXCLUDED_FIELDS.contains(input.getFieldTemplate())
                    && !isUnWritableProjectField(input) && !isArtifactLinkCollectionField(input);
        }

        private boolean isArtifactLinkCollectionField(Field<?> input) {
            // A link-typed field survives only when its identity is exactly "Artifacts"; any other
            // identity with component type ArtifactLink is excluded.
            return input.getComponentType() == ArtifactLink.class && !input.getIdentity().equals("Artifacts");
        }

        private boolean isUnWritableProjectField(Field<?> input) {
            // If the type maps to no API name (null), this check excludes nothing.
            String apiTypeName = RallyType.getTypeFromOptionProperty(type);
            if (apiTypeName != null && isTaskOrTestCase(apiTypeName)) {
                // For these two types the "Project" field and any field depending on the project
                // template are dropped together.
                return dependenciesIncludeProject(input) || input.getIdentity().equals("Project");
            }
            return false;
        }

        private boolean isTaskOrTestCase(String apiTypeName) {
            // Exact, case-sensitive match on the API names "Task" and "TestCaseResult" only.
            return apiTypeName.equals("Task") || apiTypeName.equals("TestCaseResult");
        }

        private boolean dependenciesIncludeProject(Field<?> input) {
            // True when any declared dependency maps to ArtifactFields.PROJECT; a field with no
            // dependencies gives false.
            return input.dependencies().stream().anyMatch(d -> ArtifactFields.PROJECT.equals(d.getFieldTemplate()));
        }
    }

    @Override
    @Blocking
    protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
        List<Field<?>> allFields = new RallySchemaRetriever(client, repository, optionsProvider, scope, artifactService)
                .retrieveFields(RallySchemaRetriever.RallySchemaRetrievalType.CREATION_SCHEMA);

        // Reads the type with getAttributeChecked, and toList returns an immutable list, so
        // callers can't add to this schema afterwards.
        return FluentIterable.from(allFields)
                .filter(new ExcludedSchemaFieldsFilter(scope.getAttributeChecked(RallyFields.TYPE))).toList();
    }

}
