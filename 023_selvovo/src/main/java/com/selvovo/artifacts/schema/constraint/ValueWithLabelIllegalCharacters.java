/*
 * Configuration for ILLEGAL_CHARACTERS; getCharacters gives the characters its validator receives.
 */
package com.selvovo.artifacts.schema.constraint;

public interface ValueWithLabelIllegalCharacters extends FieldConstraintConfiguration {

    String getCharacters();
}
