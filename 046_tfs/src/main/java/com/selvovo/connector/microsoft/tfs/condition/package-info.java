/**
 * Declares parameters, returns and fields in this package non-null by default.
 */
@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.condition;

import org.eclipse.jdt.annotation.NonNullByDefault;
