/**
 * Turns off default non-null typing for the types in the model package.
 */
@NonNullByDefault(false)
package com.selvovo.connector.github.issues.model;

import org.eclipse.jdt.annotation.NonNullByDefault;
