/**
 * Treats unannotated types in the options package as non-null for null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.rally.options;

import org.eclipse.jdt.annotation.NonNullByDefault;
