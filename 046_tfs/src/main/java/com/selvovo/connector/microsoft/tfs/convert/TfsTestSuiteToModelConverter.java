/*
 * Builds the REST payload for a test suite on top of the generic test item conversion. On
 * creation, the parent plan and parent suite fields are removed before the base filter runs, and a
 * fixed suite type is added. On update, a parent that was cleared is replaced by a link to the
 * artifact's root test suite. A changed default configuration list also sets the inherit flag. The
 * service and the artifact snapshot are kept only for the root suite lookup.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.microsoft.tfs.crud.TfsRootTestSuiteFetcher;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class TfsTestSuiteToModelConverter extends TfsTestItemToModelConverter {

    /**
     * Matched against each field's template with List.contains, so a field is dropped when its
     * template equals one of these four.
     */
    private static final List<FieldTemplate<?>> FIELD_TEMPLATES_EXCLUDED_FROM_CREATION_PAYLOAD = Arrays
            .asList(new FieldTemplate[] { TfsFieldTemplates.PARENT_PLAN, TfsFieldTemplates.PARENT_PLAN_CONTAINER,
                    TfsFieldTemplates.PARENT_SUITE, TfsFieldTemplates.PARENT_SUITE_CONTAINER });

    public static TfsTestSuiteToModelConverter forCreation(ArtifactService service, ToModelValueConversion conversion,
            ArtifactDelta delta) {
        return new TfsTestSuiteToModelConverter(service, conversion, delta, true);
    }

    public static TfsTestSuiteToModelConverter forUpdate(ArtifactService service, ToModelValueConversion conversion,
            ArtifactDelta delta) {
        return new TfsTestSuiteToModelConverter(service, conversion, delta, false);
    }

    private final ArtifactService service;
    private final Artifact artifact;

    private TfsTestSuiteToModelConverter(ArtifactService service, ToModelValueConversion conversion,
            ArtifactDelta delta, boolean forCreate) {
        // getChangedFields is static because it must run before the super constructor, which
        // applies the REST id and convertibility filters to its result.
        super(conversion, getChangedFields(delta, forCreate), forCreate);
        this.service = service;
        // Snapshot of the delta taken once at construction; only getRootTestSuite reads it.
        this.artifact = delta.toArtifact();
    }

    private static Set<Field<?>> getChangedFields(ArtifactDelta delta, boolean forCreate) {
        Set<Field<?>> fields = delta.getChangedFields();

        if (forCreate) {
            return fields.stream()
                    .filter(field -> !FIELD_TEMPLATES_EXCLUDED_FROM_CREATION_PAYLOAD.contains(field.getFieldTemplate()))
                    .collect(Collectors.toSet());
        } else {
            return fields;
        }
    }

    @Override
    public Map<String, Object> buildTestItem() {
        Map<String, Object> testSuite = super.buildTestItem();
        // Extra attributes are added after the base map is built, so they overwrite any converted
        // value stored under the same key.
        return forCreate ? addRequiredAttributesForCreate(testSuite) : addRequiredAttributesForUpdate(testSuite);
    }

    private static Map<String, Object> addRequiredAttributesForCreate(Map<String, Object> suite) {
        // Every created suite gets this type, whatever the changed fields contain.
        suite.put("suiteType", "StaticTestSuite");
        return suite;
    }

    private Map<String, Object> addRequiredAttributesForUpdate(Map<String, Object> suite) {
        addParentTestSuiteAttributeIfNecessary(suite);
        addInheritDefaultConfigurationsAttributeIfNecessary(suite);
        return suite;
    }

    private void addParentTestSuiteAttributeIfNecessary(Map<String, Object> suite) {
        // Acts only when the parent field is part of this update. A null or empty map means the
        // parent was cleared, so the root suite link is put in its place. For example, "parent" ->
        // {} becomes the root suite link, while a missing "parent" key is left untouched.
        if (suite.containsKey("parent")) {
            @SuppressWarnings("unchecked")
            Map<String, String> parentTestSuite = (Map<String, String>) suite.get("parent");
            if (parentTestSuite == null || parentTestSuite.isEmpty()) {
                suite.put("parent", getRootTestSuite());
            }
        }
    }

    private Map<String, String> getRootTestSuite() {
        // The root suite is looked up anew on each call, using the service and the artifact
        // captured at construction.
        Long rootTestSuiteId = new TfsRootTestSuiteFetcher(service).getRootTestSuite(artifact);
        return TfsRestArtifactLinkAsMapConverter.toModelValue(String.valueOf(rootTestSuiteId));
    }

    @SuppressWarnings("unchecked")
    private void addInheritDefaultConfigurationsAttributeIfNecessary(Map<String, Object> suite) {
        // Only when defaultConfigurations is in this update. For example, a null or [] value sets
        // inheritDefaultConfigurations to true, and a list with one configuration sets it to
        // false.
        if (suite.containsKey("defaultConfigurations")) {
            List<Map<String, String>> defaultConfigurations = (List<Map<String, String>>) suite
                    .get("defaultConfigurations");
            boolean hasEmptyDefaultConfigurations = defaultConfigurations == null || defaultConfigurations.isEmpty();
            suite.put("inheritDefaultConfigurations", hasEmptyDefaultConfigurations);
        }
    }

}
