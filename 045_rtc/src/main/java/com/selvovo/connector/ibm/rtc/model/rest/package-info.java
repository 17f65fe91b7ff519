/**
 * Makes unannotated types in this package non-null for Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.rtc.model.rest;

import org.eclipse.jdt.annotation.NonNullByDefault;
