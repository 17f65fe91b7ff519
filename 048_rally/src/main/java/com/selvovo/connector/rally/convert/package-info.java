/**
 * Makes unannotated types in this package non-null by default.
 */
@NonNullByDefault
package com.selvovo.connector.rally.convert;

import org.eclipse.jdt.annotation.NonNullByDefault;
