/*
 * Produces an entity's formatted id from the whole HpAlmEntity rather than from one field value,
 * via HpAlmArtifactTypes.formattedIdFor. It converts in the to-entity direction only.
 */
package com.selvovo.connector.hp.alm.convert.values;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactTypes;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmFormattedIdConverter implements ToEntityValueConverter<HpAlmEntity, String> {

    @Override
    @Nullable
    public String toEntityValue(Entity entity, Field<String> field, HpAlmEntity model) {
        // Any field whose template is not FORMATTED_ID is refused with IllegalArgumentException
        // naming this class, the expected template and the field given.
        if (ArtifactFields.FORMATTED_ID.equals(field.getFieldTemplate())) {
            return HpAlmArtifactTypes.formattedIdFor(model);
        } else {
            throw new IllegalArgumentException(MessageFormat.format(
                    "Converter {0} should only be used to convert field with template {1}. Was given: {2}", getClass()
                            .getSimpleName(), ArtifactFields.FORMATTED_ID, field));
        }
    }

}
