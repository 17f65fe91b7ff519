/*
 * Declares the fields shown for an existing web link, each mapped to a standard web link property
 * and all read-only and required.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

import java.net.URI;
import java.util.Date;

/**
 * Model SBM web link.
 */
public class SbmWebLinkSchema extends DefineArtifactWebLinkSchemaOperation {

    /**
     * Only field without a label.
     */
    public static final Field<String> ID = Fields.newStringField().mapsTo(WebLinkFields.ID).identity("$webLinkId")
            .required().readOnly().create();

    /**
     * Maps to the CREATED property while being labelled as a modification date.
     */
    public static final Field<Date> MODIFICATION_DATE_TIME = Fields.newDateTimeField().mapsTo(WebLinkFields.CREATED)
            .identity("$webLinkModificationDate").label("Modification Date").required().readOnly().create();

    public static final Field<String> NAME = Fields.newStringField().mapsTo(WebLinkFields.LABEL).label("Name")
            .identity("$webLinkName").required().readOnly().create();

    public static final Field<URI> URL = Fields.newUriField().mapsTo(WebLinkFields.LOCATION).label("URL")
            .identity("$webLinkUrl").required().readOnly().create();

}
