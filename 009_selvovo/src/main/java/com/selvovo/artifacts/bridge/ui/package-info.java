/**
 * Treats unannotated types in this package as non-null for Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.artifacts.bridge.ui;

import org.eclipse.jdt.annotation.NonNullByDefault;
