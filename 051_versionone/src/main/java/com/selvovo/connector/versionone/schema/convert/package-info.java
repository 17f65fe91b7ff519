/**
 * Makes parameters, return values and fields in this package non-null by default.
 */
@NonNullByDefault
package com.selvovo.connector.versionone.schema.convert;

import org.eclipse.jdt.annotation.NonNullByDefault;
