/*
 * Defines the fields for creating web links. LOCATION is a required URI field labelled "URL" and,
 * unlike in AlmWebLinkSchema, it is not read-only, so it can be supplied on create. defineSchema
 * takes the base class's fields, lets AlmAttachmentFields.buildWebLinkLabel add the label field
 * using the injected authentication state and the flag true, and returns an immutable copy.
 */
package com.selvovo.connector.hp.alm.weblinks;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkCreationSchemaOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.hp.alm.attachments.AlmAttachmentFields;

import java.net.URI;
import java.util.List;

import javax.inject.Inject;

/**
 * Schema for creating WebLinks. This differs from {@link AlmWebLinkSchema} in that the {@link WebLinkFields#LABEL}
 * field cannot be readonly.
 * 
 */
public class AlmWebLinkCreationSchema extends DefineArtifactWebLinkCreationSchemaOperation {

    /**
     * Injected before use, because defineSchema passes it straight to buildWebLinkLabel.
     */
    @Inject
    private AuthenticationStateProvider authState;

    public static final Field<URI> LOCATION = Fields.newUriField().mapsTo(WebLinkFields.LOCATION).label("URL")
            .required().create();

    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<WebLink>> field) {
        List<Field<?>> fields = super.defineSchema(context, field);
        AlmAttachmentFields.buildWebLinkLabel(fields, authState, true);
        // buildWebLinkLabel changes the mutable list from the base class in place, and the copy
        // stops callers from changing the result.
        return ImmutableList.copyOf(fields);
    }

}
