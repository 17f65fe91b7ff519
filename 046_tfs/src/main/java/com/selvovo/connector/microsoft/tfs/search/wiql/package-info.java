/**
 * Treats unannotated parameters, return values and fields in this package as non-null.
 */
@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.search.wiql;

import org.eclipse.jdt.annotation.NonNullByDefault;
