/**
 * Makes unannotated types in this package non-null under Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.crud.retrieve.artifact;

import org.eclipse.jdt.annotation.NonNullByDefault;
