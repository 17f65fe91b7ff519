/**
 * Unannotated parameters, return values and fields in this package are treated as non-null.
 */
@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.options.rest;

import org.eclipse.jdt.annotation.NonNullByDefault;
