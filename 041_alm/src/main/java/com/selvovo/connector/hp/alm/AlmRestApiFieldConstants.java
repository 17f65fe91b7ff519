/*
 * Attribute names used in ALM REST payloads, as distinct from the physical column names in
 * AlmFieldConstants.
 */
package com.selvovo.connector.hp.alm;

public class AlmRestApiFieldConstants {

    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String PARENT_ID = "parent-id";
    public static final String REQUIREMENT_SUBTYPE_ID = "type-id";
    /**
     * Requirements and tests name their subtype attribute differently: type-id versus subtype-id.
     */
    public static final String TEST_SUBTYPE_ID = "subtype-id";
    public static final String REQUIREMENT_ID = "requirement-id";

    public static final String ATTACHMENT = "attachment";

    /**
     * Comment attribute names also differ by entity: dev-comments for defects and comments for
     * requirements.
     */
    public static final String NAME_COMMENT_DEFECT = "dev-comments";
    public static final String NAME_COMMENT_REQUIREMENT = "comments";

    public static final String FIRST_ENDPOINT_ID = "first-endpoint-id";
    public static final String SECOND_ENDPOINT_ID = "second-endpoint-id";
    public static final String SECOND_ENDPOINT_TYPE = "second-endpoint-type";

    private AlmRestApiFieldConstants() {

    }
}
