/**
 * Makes Eclipse null analysis treat types in this package as non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.selvovo.connector.versionone.schema;

import org.eclipse.jdt.annotation.NonNullByDefault;
