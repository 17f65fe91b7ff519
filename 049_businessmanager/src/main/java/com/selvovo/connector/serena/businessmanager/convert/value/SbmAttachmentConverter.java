/*
 * Maps a server file attachment record onto the artifact Attachment type. Each server property is
 * copied into a field of the injected attachment builder, and then the attachment is created. The
 * modification date fills CREATED and the URL fills LOCATION. The size is taken from the record's
 * extended data only when a "fileSize" entry is present.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.connector.serena.businessmanager.model.Data;
import com.selvovo.connector.serena.businessmanager.model.ExtendedData;
import com.selvovo.connector.serena.businessmanager.model.FileAttachment;
import com.selvovo.connector.serena.businessmanager.schema.SbmAttachmentSchema;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class SbmAttachmentConverter implements ToEntityValueConverter<FileAttachment, Attachment> {

    @Inject
    private Conversions conversions;

    @Inject
    private AttachmentBuilder builder;

    @Override
    @Nullable
    public Attachment toEntityValue(Entity entity, Field<Attachment> field, FileAttachment value) {
        // All conversions write into the injected builder, whose create call at the end turns the
        // collected fields into the result.
        ToEntityValueConversion conversion = conversions.forEntity(builder);
        conversion.convert(value.getName()).applyTo(SbmAttachmentSchema.NAME);
        conversion.convert(value.getFileName()).applyTo(AttachmentFields.FILENAME);
        conversion.convert(value.getId()).applyTo(AttachmentFields.ID);
        conversion.convert(value.getShowAsImage()).applyTo(SbmAttachmentSchema.SHOW_AS_IMAGE);
        conversion.convert(value.getModificationDate()).applyTo(AttachmentFields.CREATED);
        conversion.convert(value.getUrl()).applyTo(AttachmentFields.LOCATION);
        setAttachmentSizeIfAvailable(conversion, value);
        return builder.create();
    }

    /**
     * Scans the extended data entries in order and applies only the first one named "fileSize".
     * When there is no extended data or no such entry, SIZE is left unset.
     */
    private void setAttachmentSizeIfAvailable(ToEntityValueConversion conversion, FileAttachment fileAttachment) {
        ExtendedData extendedData = fileAttachment.getExtendedData();
        if (extendedData != null) {
            List<Data> datas = extendedData.getDatas();
            for (Data data : datas) {
                if ("fileSize".equals(data.getName())) {
                    conversion.convert(data.getValue()).applyTo(AttachmentFields.SIZE);
                    // Stopping at the first match means a later duplicate "fileSize" entry cannot
                    // overwrite the size already applied.
                    return;
                }
            }
        }
    }
}
