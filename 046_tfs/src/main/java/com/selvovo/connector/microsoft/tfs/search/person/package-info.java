/**
 * Makes types in this package non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.search.person;

import org.eclipse.jdt.annotation.NonNullByDefault;
