/*
 * Defines the fields of a ClearQuest user, all read-only: email and full name are capped at 50
 * UTF-8 bytes, and login name and user name at 30. Login name maps to the person id and, like user
 * name, is required. The limits count bytes, not characters, so 30 bytes hold 30 ASCII letters but
 * only 15 two-byte characters such as "é".
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;

import java.nio.charset.StandardCharsets;

/**
 * Schema for user reference fields
 */
public final class ClearQuestPersonFields {

    public static final String PERSON_TYPE_LABEL = "users";

    /**
     * User email
     */
    public static final Field<String> EMAIL = Fields.newStringField().mapsTo(PersonFields.EMAIL).identity("email")
            .readOnly().maxLengthInBytes(50, StandardCharsets.UTF_8).create();

    /**
     * User's full name
     */
    public static final Field<String> FULL_NAME = Fields.newStringField().mapsTo(PersonFields.DISPLAY_NAME)
            .identity("fullname").label("Full Name").readOnly().maxLengthInBytes(50, StandardCharsets.UTF_8).create();

    /**
     * Max length of a login name
     */
    private static final int LOGIN_NAME_MAX_LENGTH = 30;

    /**
     * Login name of the user
     */
    public static final Field<String> LOGIN_NAME = Fields.newStringField()
            .mapsTo(PersonFields.ID)
            .identity("login_name").label("Login Name").required().readOnly()
            .maxLengthInBytes(LOGIN_NAME_MAX_LENGTH, StandardCharsets.UTF_8).create();

    /**
     * User name
     */
    public static final Field<String> USER_NAME = Fields.newStringField().mapsTo(PersonFields.USERNAME).required()
            .readOnly().maxLengthInBytes(LOGIN_NAME_MAX_LENGTH, StandardCharsets.UTF_8).create();

    /**
     * The class holds only constants and is never instantiated.
     */
    private ClearQuestPersonFields() {
    }
}
