/*
 * Creates three asset fields once, at class load, from the CaPpmAsset builders: the read-only
 * asset ID, the name and the revision; the private constructor blocks instances.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

@SuppressWarnings("javadoc")
public class CaPpmPartialArtifactAssetSchema {
    public static final Field<String> ASSET_ID = CaPpmAsset.assetIdAsReadOnly().create();
    public static final Field<String> NAME_FIELD = CaPpmAsset.assetName().create();
    public static final Field<Revision> REVISION_FIELD = CaPpmAsset.revision().create();


    private CaPpmPartialArtifactAssetSchema() {
        // do not instantiate
    }

}
