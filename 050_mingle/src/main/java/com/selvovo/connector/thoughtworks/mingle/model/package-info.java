/**
 * Switches off the non-null default for the model package, so unannotated fields and returns may
 * be null.
 */
@NonNullByDefault(false)
package com.selvovo.connector.thoughtworks.mingle.model;

import org.eclipse.jdt.annotation.NonNullByDefault;
