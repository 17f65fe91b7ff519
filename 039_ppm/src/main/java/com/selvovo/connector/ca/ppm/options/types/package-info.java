/**
 * Treats every type use in this package as non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.selvovo.connector.ca.ppm.options.types;

import org.eclipse.jdt.annotation.NonNullByDefault;
