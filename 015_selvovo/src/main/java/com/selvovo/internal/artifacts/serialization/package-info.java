/**
 * Treats unannotated types in this package as non-null for Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.serialization;

import org.eclipse.jdt.annotation.NonNullByDefault;
