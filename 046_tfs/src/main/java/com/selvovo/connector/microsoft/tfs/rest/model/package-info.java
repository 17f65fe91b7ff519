/**
 * Disables the non-null default for this package, so unannotated members may be null.
 */
@NonNullByDefault(false)
package com.selvovo.connector.microsoft.tfs.rest.model;

import org.eclipse.jdt.annotation.NonNullByDefault;
