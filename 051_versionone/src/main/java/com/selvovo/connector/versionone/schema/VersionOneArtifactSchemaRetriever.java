/*
 * Builds the field list for one asset type. The type is read from the scope, and the type's
 * attribute definitions are fetched from the metadata endpoint, keeping only supported ones. Their
 * localized labels are then looked up through one or more batched localization requests, and each
 * definition is converted into a field through a shared ManagedFields collector. Fields derived
 * from the asset type and the type's project field are appended after the server-defined ones. The
 * creation variant runs the same retrieval and filters the result with
 * CreationSchemaFieldsPredicate.
 */
package com.selvovo.connector.versionone.schema;

import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.VersionOneGsonResponseProcessor;
import com.selvovo.connector.versionone.VersionOneSupportedAssetType;
import com.selvovo.connector.versionone.VersionOneUrlBuilder;
import com.selvovo.connector.versionone.VersionOneUrlElementAccumulator;
import com.selvovo.connector.versionone.model.VersionOneAssetType;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;
import com.selvovo.connector.versionone.model.VersionOneRetrieveDisplayNameResponse;
import com.selvovo.connector.versionone.schema.convert.VersionOneSchemaFieldConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class VersionOneArtifactSchemaRetriever {

    private final RestClient client;
    private final ArtifactSchemaScope scope;
    private final ArtifactRepository repository;

    VersionOneArtifactSchemaRetriever(RestClient client, ArtifactRepository repository, ArtifactSchemaScope scope) {
        this.client = client;
        this.scope = scope;
        this.repository = repository;
    }

    /**
     * Result order is server fields, then type-derived fields, then the project field; each call
     * repeats every server request.
     */
    public List<Field<?>> retrieveFields() {
        List<Field<?>> fields = new ArrayList<>();
        fields.addAll(getServerDefinedFields());
        fields.addAll(getDerivedFields());
        fields.add(VersionOneSupportedAssetType.getProjectFieldForAssetType(getType()));
        return fields;
    }

    private ValueWithLabel getType() {
        return scope.getAttributeChecked(ArtifactFields.TYPE);
    }

    /**
     * Display names are fetched first because the converter needs the complete map. create() is
     * called only after every definition has been passed to the converter with the same
     * ManagedFields instance.
     */
    private List<Field<?>> getServerDefinedFields() {
        List<VersionOneAttributeDefinition> fieldDefinitions = retrieveSupportedFieldDefinitions();
        Map<String, Object> displayNames = retrieveLocalizedDisplayNames(fieldDefinitions);

        ManagedFields managedFields = ManagedFields.instance();
        fieldDefinitions
        .stream()
        .forEach(attributeDefinition -> VersionOneSchemaFieldConverter.convertToField(attributeDefinition,
                displayNames, managedFields));
        return managedFields.create();
    }

    private List<VersionOneAttributeDefinition> retrieveSupportedFieldDefinitions() {

        VersionOneAssetType assetTypeFieldDefinitions = client.doGet("/meta.v1/{#AssetType}",
                VersionOneAssetType.class);

        // Unsupported attribute types are dropped here, so they are neither converted nor included
        // in the localization query.
        return assetTypeFieldDefinitions.getAttributeDefinitions()
                .stream().filter(this::isSupportedFieldType).collect(Collectors.toList());
    }

    private boolean isSupportedFieldType(VersionOneAttributeDefinition attributeDef) {
        return VersionOneSchemaFieldConverter.isFieldTypeSupported(attributeDef);

    }

    List<Field<?>> retrieveFieldsForCreation() {
        return FluentIterable.from(retrieveFields()).filter(new CreationSchemaFieldsPredicate()).toList();
    }

    /**
     * Splits the localization keys across as many URLs as needed to stay within MAX_URL_LENGTH,
     * joining them with commas, and merges every response into one map. A key returned by several
     * responses keeps the value from the last one.
     */
    private Map<String, Object> retrieveLocalizedDisplayNames(List<VersionOneAttributeDefinition> assetDefinitions) {
        Map<String, Object> results = new HashMap<>();

        VersionOneUrlElementAccumulator accumulator = new VersionOneUrlElementAccumulator(repository
                .getNormalizedLocation().toString(), // host
                "/loc-2.v1?[{elements}]", // urlPattern
                getDisplayNameLocalizationField(assetDefinitions), // elements
                ",", // delimiter
                VersionOneUrlBuilder.MAX_URL_LENGTH);
        // Each pass consumes one URL from the accumulator, so the loop ends once all keys have
        // been requested; with no keys, no request may be made.
        while (accumulator.hasMoreUrls()) {
            results.putAll(queryForDisplayNames(accumulator.getNextUrl()));
        }
        return results;
    }

    /**
     * Yields one localization key per definition, in definition order; duplicates are kept.
     */
    private List<String> getDisplayNameLocalizationField(List<VersionOneAttributeDefinition> assetDefinitions) {
        return assetDefinitions.stream().map(VersionOneAttributeDefinition::getDisplayNameLocalizationField)
                .collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> queryForDisplayNames(String url) {
        // This call uses a Gson-based response processor and returns only the display-name map
        // from the payload.
        return client.with(new VersionOneGsonResponseProcessor()).createGet(url)
                .execute(VersionOneRetrieveDisplayNameResponse.class).getPayload().getDisplayNameMap();
    }

    private List<Field<?>> getDerivedFields() {
        // The asset type from the scope selects which set of derived fields is appended.
        return VersionOneSupportedAssetType.from(getType()).getFieldsDerivedFromType().getDerivedFields();

    }

}
