/**
 * Eclipse null analysis treats unannotated types throughout this package as non-null.
 */
@NonNullByDefault
package com.selvovo.connector.ca.ppm;

import org.eclipse.jdt.annotation.NonNullByDefault;
