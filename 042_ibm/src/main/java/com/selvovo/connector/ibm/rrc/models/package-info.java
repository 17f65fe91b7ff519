/**
 * Makes the types in this package non-null by default for Eclipse null analysis, except where
 * marked Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.rrc.models;

import org.eclipse.jdt.annotation.NonNullByDefault;
