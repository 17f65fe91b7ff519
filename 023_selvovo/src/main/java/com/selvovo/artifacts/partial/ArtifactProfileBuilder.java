package com.selvovo.artifacts.partial;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;

/**
 * A builder for {@link ArtifactProfile artifact profiles}. Profiles are used to describe a
 * {@link Schema schema} for use with: {@link ArtifactHandle handles}, {@link ScopeHandle scope handles} and
 * {@link Context contexts}. The builder may create:
 * <ul>
 * <li><strong>{@link AllowListArtifactProfileBuilder Allow-list profiles}</strong>, which may include only specified
 * {@link Field fields} and {@link StandardField standard fields}</li>
 * <li><strong>{@link BlockListArtifactProfileBuilder Block-list profiles}</strong>, which may exclude specified fields
 * and standard fields as well as fields which are components of or assignable to a specified type</li>
 * <li><strong>Entire profiles</strong>, which include all fields</li>
 * </ul>
 * 
 * @see ArtifactConnector#retrieve(UserSession, com.selvovo.artifacts.Query, com.selvovo.artifacts.Context)
 * @see ArtifactConnector#searchScopes(UserSession, com.selvovo.artifacts.Query)
 * @see ArtifactConnector#searchArtifacts(UserSession, ContextHandle, com.selvovo.artifacts.Query)
 * @see ArtifactConnector#createArtifact(UserSession, ArtifactHandle, ContextHandle)
 * @see ArtifactConnector#getSchemas(UserSession)
 */
@NoExtend
public class ArtifactProfileBuilder {

    /**
     * Handed to the allow-list and block-list builders, which add these schemas' fields in
     * create(). The entire-profile builder does not use them.
     */
    private final Schema handleSchema;
    private final Schema scopeSchema;

    /**
     * Build an allow-list profile. The builder will only include fields for StandardField's <strong>which are added
     * explicitly preceding the call to {@link com.selvovo.artifacts.partial.AllowListArtifactProfileBuilder#create()}
     * .</strong> The builder returns all fields with which it is initialized.
     */
    public AllowListArtifactProfileBuilder asAllowList() {

        // Each call returns a fresh builder, so includes made on one do not carry over to another.
        return new AllowListArtifactProfileBuilder(handleSchema, scopeSchema);
    }

    /**
     * Build a block-list profile. The builder will include all of the non-excluded fields for all StandardField's
     * specified while building it.
     */
    public BlockListArtifactProfileBuilder asBlockList() {
        return new BlockListArtifactProfileBuilder(handleSchema, scopeSchema);
    }

    /**
     * Build a profile where all fields will be returned.
     */
    public EntireArtifactProfileBuilder allFields() {
        return new EntireArtifactProfileBuilder();
    }

    /**
     * Protected, so instances come from subclasses or code in this package.
     */
    protected ArtifactProfileBuilder(final Schema handleSchema, final Schema scopeSchema) {
        this.handleSchema = handleSchema;
        this.scopeSchema = scopeSchema;
    }

}
