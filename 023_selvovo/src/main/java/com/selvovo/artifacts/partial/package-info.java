/**
 * Makes Eclipse JDT null analysis treat unannotated types in this package as non-null.
 */
@NonNullByDefault
package com.selvovo.artifacts.partial;

import org.eclipse.jdt.annotation.NonNullByDefault;
