/**
 * Makes non-null the default for Eclipse null analysis across this package.
 */
@NonNullByDefault
package com.selvovo.connector.rally.convert.fields;

import org.eclipse.jdt.annotation.NonNullByDefault;
