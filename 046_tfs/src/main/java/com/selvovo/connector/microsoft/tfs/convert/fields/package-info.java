/**
 * Makes parameters and returns non-null by default across this package.
 */
@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.convert.fields;

import org.eclipse.jdt.annotation.NonNullByDefault;
