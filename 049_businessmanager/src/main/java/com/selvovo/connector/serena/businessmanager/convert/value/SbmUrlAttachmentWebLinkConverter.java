/*
 * Converts between URL attachments in the model and web link entities. Reading copies modification
 * time, id, name and URL into the injected web link builder through the conversions service, then
 * builds the link. Writing reads back only label and location, so id and creation time are not
 * carried to the model.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.serena.businessmanager.model.UrlAttachment;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts {@linkplain UrlAttachment}s to and from {@linkplain WebLink}s
 */
public class SbmUrlAttachmentWebLinkConverter implements ToEntityValueConverter<UrlAttachment, WebLink>,
        ToModelValueConverter<WebLink, UrlAttachment> {

    @Inject
    private Conversions conversions;

    @Inject
    private WebLinkBuilder builder;

    @Nullable
    @Override
    public WebLink toEntityValue(Entity context, Field<WebLink> path, UrlAttachment value) {
        // All four applyTo calls write into the same builder, so they must come before create(),
        // which returns the link holding them.
        ToEntityValueConversion conversion = conversions.forEntity(builder);
        // The attachment's modification time is stored as the link's creation time.
        conversion.convert(value.getModificationDateTime()).applyTo(WebLinkFields.CREATED);
        conversion.convert(value.getId()).applyTo(WebLinkFields.ID);
        conversion.convert(value.getName()).applyTo(WebLinkFields.LABEL);
        conversion.convert(value.getUrl()).applyTo(WebLinkFields.LOCATION);
        return builder.create();
    }

    @Nullable
    @Override
    public UrlAttachment toModelValue(Entity context, Field<WebLink> path, WebLink webLink) {
        ToModelValueConversion conversion = conversions.forEntity(webLink);
        // The label becomes the attachment name and the location its URL; the constructor receives
        // whatever the conversions return.
        String name = conversion.convertValueOf(WebLinkFields.LABEL).to(String.class);
        String url = conversion.convertValueOf(WebLinkFields.LOCATION).to(String.class);
        return new UrlAttachment(name, url);
    }

}
