/*
 * Configuration read by the ENDS_WITH URI constraint; getValue supplies its string.
 */
package com.selvovo.artifacts.schema.constraint;

public interface UriEndsWith extends FieldConstraintConfiguration {

    String getValue();
}
