/**
 * Makes parameters and return values in the comment package non-null by default.
 */
@NonNullByDefault
package com.selvovo.connector.versionone.crud.comment;

import org.eclipse.jdt.annotation.NonNullByDefault;
