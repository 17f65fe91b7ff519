/**
 * Treats types in the driver package as non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.sql.driver;

import org.eclipse.jdt.annotation.NonNullByDefault;
