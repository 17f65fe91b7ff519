package com.selvovo.connector.ibm.rrc.models;

import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;

/** An RRC collection. */
public class RrcCollection {
    /** Key used to supply a collection title. */
    public static final String COLLECTION_TITLE_KEY = "RrcCollection.title";
    /** Key used to supply a formatted ID. */
    public static final String COLLECTION_FORMATTED_ID_KEY = "RrcCollection.formattedId";
    /** The URI of the collection resource type. */
    private static final String COLLECTION_TYPE_URI = "http://open-services.net/ns/rm#RequirementCollection";

    /** The collection's URI. */
    private final String uri;
    /** The collection's title. */
    private final String title;
    /** The collection's formatted ID. */
    private final String formattedId;

    /**
     * Constructs an RRC collection.
     * @param uri The collection's URI.
     * @param title The collection's title.
     * @param formattedId The collection's formatted ID
     */
    public RrcCollection(String uri, String title, String formattedId) {
        // No argument is checked; all values are stored as given.
        this.uri = uri;
        this.title = title;
        this.formattedId = formattedId;
    }

    /** Returns the collection's ID (as extracted from its URI). */
    public String getId() {
        // The ID is derived from the URI on every call rather than being stored.
        return OslcUtil.getResourceIdFromUri(uri);
    }

    /** Returns the collection's URI. */
    public String getUri() {
        return uri;
    }

    /** Returns the collection's title. */
    public String getTitle() {
        return title;
    }

    /** Returns the collection's formatted ID. */
    public String getFormattedId() {
        return formattedId;
    }

    @Override
    public String toString() {
        return "RrcCollection [uri=" + uri + ", title=" + title + ", formattedId=" + formattedId + "]";
    }

    /**
     * This rdf:type value marks a resource as a requirement collection. The collection query
     * matches resources against it.
     */
    public static String getRdfTypeUri() {
        return COLLECTION_TYPE_URI;
    }
}
