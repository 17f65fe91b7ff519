/**
 * Treats types in the SQL package as non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.sql;

import org.eclipse.jdt.annotation.NonNullByDefault;
