/**
 * Makes non-null the default for types in this schema package.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.rtc.schema;

import org.eclipse.jdt.annotation.NonNullByDefault;
