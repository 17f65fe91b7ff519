/**
 * Makes unannotated types in this package non-null by default.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.rest;

import org.eclipse.jdt.annotation.NonNullByDefault;
