/**
 * Treats unannotated types in the repository package as non-null for null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.rally.repository;

import org.eclipse.jdt.annotation.NonNullByDefault;
