/*
 * Builds the field schema for an RRC requirement by fetching the OSLC resource shape of the
 * scope's requirement type and turning its properties into fields through a fixed set of matchers.
 * Both public methods go through getResourceShapeSchema, which checks the artifact type, puts the
 * revision field first and appends the server fields. The general schema then adds link type
 * fields, while the creation schema adds a read-only module context field and drops the status
 * field. Each call issues its own GET for the resource shape, and both methods return an immutable
 * copy of the assembled list.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceShape;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcSchemaFieldMatcher;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcSchemaReader;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.RrcUriConstants;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Retrieves the artifact schema for RRC repository
 * 
 */
public class RrcRequirementSchemaRetriever {

    private final RrcRestClient client;
    private final RepositoryStateProvider repositoryStateProvider;

    /**
     * Matches the primary text field by its full property URI, using the same test as
     * RrcPrimaryTextSchemaMatcher; fetchServerFields uses it to drop that field for non-text
     * formats, and toString gives the filter a readable name.
     */
    private final FieldPredicate primaryTextPredicate = new FieldPredicate() {
        @Override
        public boolean accept(Field<?> field) {
            return RrcPrimaryTextSchemaMatcher.isPrimaryTextUri(OslcUtil.getFullPropertyUri(field));
        }

        @Override
        public String toString() {
            return "isPrimaryText";
        }
    };

    /**
     * Only the client is null-checked; repositoryStateProvider is passed on unchecked to the link
     * type producer and the float matcher.
     */
    public RrcRequirementSchemaRetriever(RrcRestClient client, RepositoryStateProvider repositoryStateProvider) {
        this.client = Preconditions.checkNotNull(client);
        this.repositoryStateProvider = repositoryStateProvider;
    }

    public List<Field<?>> getSchemaForScope(ArtifactSchemaScope scope) {
        List<Field<?>> schemaFields = getResourceShapeSchema(scope, false);
        // Link type fields go only into the general schema; getSchemaForCreationScope never adds
        // them.
        schemaFields.addAll(new RrcLinkTypeSchemaProducer(client, repositoryStateProvider).artifactSchemaFields(scope));
        return ImmutableList.copyOf(schemaFields);
    }

    public List<Field<?>> getSchemaForCreationScope(ArtifactSchemaScope scope) {
        List<Field<?>> schemaFields = getResourceShapeSchema(scope, true);
        // Appended after the server fields, so the module context field is the last entry of the
        // creation schema.
        schemaFields.add(RrcFields.buildModuleContextField().readOnly().create());
        return ImmutableList.copyOf(schemaFields);
    }

    private List<Field<?>> getResourceShapeSchema(ArtifactSchemaScope scope, boolean creationSchema) {
        ValueWithLabel type = scope.getAttributeChecked(RrcFields.TYPE);

        // Rejects any type that RrcTypes does not class as a requirement, with an
        // IllegalArgumentException naming this class and the type label.
        Preconditions.checkArgument(RrcTypes.isRequirementType(type), "%s does not support artifacts of type %s", getClass()
                .getSimpleName(), type.getLabel());

        // Starts a mutable list with the revision field so it comes before every server field and
        // callers can append further fields.
        List<Field<?>> schemaFields = Lists.newArrayList(RrcFields.REVISION);

        schemaFields.addAll(fetchServerFields(scope, creationSchema));
        return schemaFields;
    }

    private List<Field<?>> fetchServerFields(ArtifactSchemaScope scope, boolean creationSchema) {
        List<Field<?>> resourceShapeFields = fetchResourceShapeFields(scope, creationSchema);

        FieldIterable<?> iterable = FieldIterable.from(resourceShapeFields);

        // For a non-text format category the shape's primary text field is removed, because this
        // predicate rejects it.
        if (ArtifactFormatCategoryValue.isNonTextFormat(scope)) {
            iterable = iterable.filter(FieldPredicates.not(primaryTextPredicate));
        }

        // A creation schema leaves out any field bound to the STATUS template, such as the
        // workflow property that RrcSingleValueWithLabelSchemaMatcher maps.
        if (creationSchema) {
            iterable = iterable.filter(FieldPredicates.not(FieldPredicates.fieldTemplate(ArtifactFields.STATUS)));
        }

        return iterable.toList();
    }

    private List<Field<?>> fetchResourceShapeFields(ArtifactSchemaScope scope, boolean creationSchema) {
        ValueWithLabel requirementType = scope.getAttributeChecked(RrcFieldTemplates.REQUIREMENT_TYPE);
        // This should already be a full URL to the entire Resource Shape description
        String resourceShapeUri = requirementType.getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
        // The shape URI comes from a property of the requirement type value, so each call makes a
        // fresh request through the client with this scope.
        OslcResourceShape resourceShape = client.doGet(scope, resourceShapeUri, OslcResourceShape.class).getPayload();
        ValueWithLabel project = scope.getAttributeChecked(ArtifactFields.PROJECT);

        // The matchers depend on the scope and the creation flag, so they are rebuilt for every
        // fetch.
        OslcSchemaFieldMatcher<?>[] schemaMatchers = getSchemaMatchers(scope, creationSchema);

        // Create the schema generator
        List<Field<?>> fields = new ArrayList<Field<?>>(OslcSchemaReader.createWithStandardMatchers(schemaMatchers).readSchema(
                resourceShape.getResourceProperties(), isReadOnlyScope(scope, creationSchema)));

        // Add a read-only Artifact Format field when the resource shape does not define one
        if (!containsArtifactFormat(fields)) {
            // The fallback field carries the project's resource URI taken from the project
            // attribute's properties.
            fields.add(createArtifactFormatField(project));
        }

        return fields;
    }

    private Field<ValueWithLabel> createArtifactFormatField(ValueWithLabel project) {
        return RrcFields.buildArtifactFormatField().readOnly()
                .property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, "http://www.ibm.com/xmlns/rdm/types/ArtifactFormat")
                .property(RrcUriConstants.PROJECT_URI, project.getProperty("com.selvovo.connector.ibm.oslc.resourceUri"))
                .create();
    }

    /**
     * True when any field is bound to the ARTIFACT_FORMAT template, whether the shape defined it
     * or it was added here.
     */
    private boolean containsArtifactFormat(Collection<Field<?>> fields) {
        return FieldIterable.from(fields).filter(FieldPredicates.fieldTemplate(RrcFieldTemplates.ARTIFACT_FORMAT))
                .firstField() != null;
    }

    /**
     * A creation schema is never read-only. The general schema is read-only for a contextual
     * module requirement or a non-text format; for example, a non-text artifact outside a module
     * still gets true.
     */
    private boolean isReadOnlyScope(ArtifactSchemaScope scope, boolean creationSchema) {
        return !creationSchema && (ModuleMembershipValue.isContextualRequirement(scope)
                || ArtifactFormatCategoryValue.isNonTextFormat(scope));
    }

    /**
     * Create an array of matchers for the parameters provided
     * 
     * @param scope
     *            The schema scope the matchers are created for
     * @param creationSchema
     *            Whether the matchers are used for a creation schema
     * @return An array of OslcFieldMatchers
     */
    private OslcSchemaFieldMatcher<?>[] getSchemaMatchers(ArtifactSchemaScope scope, boolean creationSchema) {
        // Builds nine matchers. The artifact format matcher receives the client and the creation
        // flag, the float matcher the repository state provider, and the title matcher the scope.
        return new OslcSchemaFieldMatcher<?>[] { new RrcArtifactTypeSchemaMatcher(),
                new RrcArtifactFormatSchemaMatcher(scope, client, creationSchema),
                new RrcFloatSchemaMatcher(repositoryStateProvider), new RrcIntegerSchemaMatcher(),
                new RrcPrimaryTextSchemaMatcher(), new RrcSinglePersonSchemaMatcher(),
                new RrcSingleValueWithLabelSchemaMatcher(), new RrcMultiValueWithLabelSchemaMatcher(),
                new RrcTitleOverrideMatcher(scope) };
    }
}
