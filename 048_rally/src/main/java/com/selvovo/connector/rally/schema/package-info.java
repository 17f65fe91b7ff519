/**
 * Treats every type in this package as non-null unless it is marked otherwise.
 */
@NonNullByDefault
package com.selvovo.connector.rally.schema;

import org.eclipse.jdt.annotation.NonNullByDefault;
