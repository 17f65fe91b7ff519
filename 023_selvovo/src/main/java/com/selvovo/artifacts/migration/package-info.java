/**
 * Eclipse null analysis treats unannotated references here as non-null.
 */
@NonNullByDefault
package com.selvovo.artifacts.migration;

import org.eclipse.jdt.annotation.NonNullByDefault;
