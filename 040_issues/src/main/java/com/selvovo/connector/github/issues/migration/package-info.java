/**
 * Turns off default non-null typing for the types in the migration package.
 */
@NonNullByDefault(false)
package com.selvovo.connector.github.issues.migration;

import org.eclipse.jdt.annotation.NonNullByDefault;
