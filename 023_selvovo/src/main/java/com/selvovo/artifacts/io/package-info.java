/**
 * Eclipse null analysis treats unannotated references here as non-null.
 */
@NonNullByDefault
package com.selvovo.artifacts.io;

import org.eclipse.jdt.annotation.NonNullByDefault;
