/*
 * Declares the fields of a full person record as constants created at class load: the two shared
 * person fields plus user ID, unique name, first and last name, email and user name. All of these
 * fields are read-only, and all but USER_ID are required.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;

/**
 * Operation to obtain person details.
 */
public class CaPpmPersonSchema extends DefinePersonSchemaOperation {

    public static final Field<Long> INTERNAL_ID = CaPpmPersonFields.internalId().create();

    /**
     * Chains required() onto the shared builder, so a full person record must have a full name,
     * while the handle schema builds the same field without it.
     */
    public static final Field<String> FULL_NAME = CaPpmPersonFields.fullName()//
            .required()//
            .create();

    /**
     * USER_ID and UNIQUE_NAME map to no common person field, so they exist only under their own
     * identities.
     */
    public static final Field<Long> USER_ID = Fields.newLongField()//
            .identity("userId")//
            .label("User ID")//
            .readOnly()//
            .create();

    public static final Field<String> UNIQUE_NAME = Fields.newStringField()//
            .identity("uniqueName")//
            .label("Unique Name")//
            .required()//
            .readOnly()//
            .create();

    public static final Field<String> FIRST_NAME = Fields.newStringField()//
            .mapsTo(PersonFields.FIRST_NAME)//
            .identity("firstName")//
            .required()//
            .readOnly()//
            .create();

    public static final Field<String> LAST_NAME = Fields.newStringField()//
            .mapsTo(PersonFields.LAST_NAME)//
            .identity("lastName")//
            .required()//
            .readOnly()//
            .create();

    public static final Field<String> EMAIL = Fields.newStringField()//
            .mapsTo(PersonFields.EMAIL)//
            .identity("email")//
            .required()//
            .readOnly()//
            .create();

    /**
     * The only mapped field here that also sets a label; first name, last name and email set none.
     */
    public static final Field<String> USER_NAME = Fields.newStringField()//
            .mapsTo(PersonFields.USERNAME)//
            .label("User Name")//
            .identity("userName")//
            .required()//
            .readOnly()//
            .create();

}
