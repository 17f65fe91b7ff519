/**
 * Makes Eclipse null analysis treat every unannotated type in this package as non-null.
 */
@NonNullByDefault
package com.selvovo.connector.versionone.model.error;

import org.eclipse.jdt.annotation.NonNullByDefault;
