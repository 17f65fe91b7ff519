/**
 * Treats unannotated types in this package as non-null for null analysis.
 */
@NonNullByDefault
package com.selvovo.artifacts.spi.io;

import org.eclipse.jdt.annotation.NonNullByDefault;
