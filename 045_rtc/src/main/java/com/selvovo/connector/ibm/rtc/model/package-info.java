/**
 * Makes unannotated types in this package non-null for Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.rtc.model;

import org.eclipse.jdt.annotation.NonNullByDefault;
