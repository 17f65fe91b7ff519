package com.selvovo.connector.microsoft.tfs.options;

public final class TfsOptionProperties {
    private TfsOptionProperties() {
    }

    /**
     * Name to use when interacting with the REST API.
     */
    public static final String PROP_REST_API_NAME = "restApiName";

    /**
     * Key for the type category name, stored on type options by toValueWithLabel.
     */
    public static final String PROP_TYPE_CATEGORY_NAME = "typeCategoryName";

}
