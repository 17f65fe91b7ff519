/*
 * Holds the UNIQUE_URIS constraint for lists of WebLink values, in a class with a private
 * constructor. The constraint takes no configuration, and its factory ignores the argument and
 * builds a WebLinksUniqueUrisValidator with no parameters.
 */
package com.selvovo.artifacts.schema.constraint;

import com.selvovo.artifacts.types.WebLink;
import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.schema.constraint.WebLinksUniqueUrisConfiguration;
import com.selvovo.internal.artifacts.validation.WebLinksUniqueUrisValidator;

import java.util.List;

public class WebLinkFieldConstraints {

    public static final FieldConstraint<List<WebLink>, NoFieldConstraintConfiguration> UNIQUE_URIS = new DefaultFieldConstraint<>(
            WebLinksUniqueUrisConfiguration.class, c -> new WebLinksUniqueUrisValidator());

    private WebLinkFieldConstraints() {}
}
