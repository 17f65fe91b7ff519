/**
 * Turns off the Eclipse null-by-default rule in this package, so unannotated model members are not
 * treated as non-null.
 */
@NonNullByDefault(false)
package com.selvovo.connector.rally.model;

import org.eclipse.jdt.annotation.NonNullByDefault;
