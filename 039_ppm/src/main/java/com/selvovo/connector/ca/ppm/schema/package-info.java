/**
 * Makes types in this schema package non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.selvovo.connector.ca.ppm.schema;

import org.eclipse.jdt.annotation.NonNullByDefault;
