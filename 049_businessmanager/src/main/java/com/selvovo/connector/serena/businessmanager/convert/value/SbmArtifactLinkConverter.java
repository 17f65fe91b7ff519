package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts to/from an artifact link field value.
 * 
 * The java representation is an artifact link handle, the schema value representation is the link identifier (which is
 * really a table/id pair, but for convenience may be referenced as a string (e.g. "1234:5678")
 * 
 */
public class SbmArtifactLinkConverter implements ToEntityValueConverter<SbmFieldValue, ArtifactLink>,
        ToModelValueConverter<ArtifactLink, SbmFieldValue> {

    @Inject
    private ArtifactHandleBuilder builder;
    @Inject
    private Conversions conversions;

    @Override
    public SbmFieldValue toModelValue(Entity entity, Field<ArtifactLink> field, ArtifactLink value) {
        return convertToSbmFieldValue(value);
    }

    /**
     * Writes back the exact id string that createHandleFromId stored under SbmFieldTemplates.ID,
     * so an id read from the server returns unchanged.
     */
    protected static SbmFieldValue convertToSbmFieldValue(ArtifactLink link) {
        ArtifactHandle targetHandle = link.getTarget();
        // getAttributeChecked requires the target handle to carry that ID attribute.
        return new SbmFieldValue(targetHandle.getAttributeChecked(SbmFieldTemplates.ID));
    }

    @Override
    @Nullable
    public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, SbmFieldValue value) {
        // A null internal value, or an id with no usable table number, gives no handle; the field
        // then becomes null instead of a link with an empty target.
        ArtifactHandle targetHandle = SbmArtifactHandleConversionHelper.createHandleFromId(value.getInternalValue(),
                builder, conversions);
        return targetHandle == null ? null : ArtifactLink.create(targetHandle);
    }

}
