/*
 * Constant holder for the ALM REST field names the connector reads and writes.
 */
package com.selvovo.connector.hp.alm;

/**
 * The keys are used to identify fields coming from ALM.
 */
public class HpAlmRestApiFieldConstants {

    /**
     * Private constructor, so the class holds only constants.
     */
    private HpAlmRestApiFieldConstants() {
    }

    public static final String ID = "id";

    public static final String NAME = "name";

    public static final String PARENT_ID = "parent-id";

    /**
     * Requirements use "type-id" for their subtype, while tests use "subtype-id" below.
     */
    public static final String REQUIREMENT_SUBTYPE_ID = "type-id";

    public static final String TEST_SUBTYPE_ID = "subtype-id";

    public static final String REQUIREMENT_ID = "requirement-id";

    public static final String ATTACHMENT = "attachment";

    /**
     * Defects keep comments in "dev-comments", while requirements use "comments".
     */
    public static final String NAME_COMMENT_DEFECT = "dev-comments";

    public static final String NAME_COMMENT_REQUIREMENT = "comments";

    public static final String FIRST_ENDPOINT_ID = "first-endpoint-id";

    public static final String SECOND_ENDPOINT_ID = "second-endpoint-id";

    public static final String SECOND_ENDPOINT_TYPE = "second-endpoint-type";

    public static final String HIERARCHICAL_PATH = "hierarchical-path";

    public static final String LAST_MODIFIED = "last-modified";

}
