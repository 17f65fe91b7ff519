/**
 * Makes non-null the default nullness for declarations throughout this package.
 */
@NonNullByDefault
package com.selvovo.connector.ca.ppm.repository;

import org.eclipse.jdt.annotation.NonNullByDefault;
