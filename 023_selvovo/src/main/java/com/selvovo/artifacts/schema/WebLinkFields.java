package com.selvovo.artifacts.schema;

import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;

import java.net.URI;
import java.util.Date;

/**
 * Defines the standard field templates used by Tasktop web links.
 */
public class WebLinkFields {

    /**
     * The web link ID field uniquely identifies a web link.
     */
    public static final FieldTemplate<String> ID = new DefaultFieldTemplate<String>(StandardFields.WEB_LINK_ID,
            String.class);

    /**
     * The creation field indicates the time a web link was created.
     */
    public static final FieldTemplate<Date> CREATED = new DefaultFieldTemplate<Date>(StandardFields.CREATED,
            Date.class);

    /**
     * The creator field indicates the person who created a web link.
     */
    public static final FieldTemplate<PersonHandle> CREATOR = new DefaultFieldTemplate<PersonHandle>(
            StandardFields.CREATOR, PersonHandle.class, "Author"); //$NON-NLS-1$

    /**
     * The URL field identifies the location of a web link on the web.
     */
    public static final FieldTemplate<URI> LOCATION = new DefaultFieldTemplate<URI>(StandardFields.LOCATION, URI.class);

    /**
     * The label field is a text snippet that is typically used when displaying a web link to the user.
     */
    public static final FieldTemplate<String> LABEL = new DefaultFieldTemplate<String>(StandardFields.LABEL, String.class);

    /**
     * Only static templates live here. ID, CREATED, CREATOR, LOCATION and LABEL reuse the shared
     * StandardFields entries, so their identities match artifact fields. ID is typed String even
     * though WEB_LINK_ID also allows Long.
     */
    private WebLinkFields() {
    }
}
