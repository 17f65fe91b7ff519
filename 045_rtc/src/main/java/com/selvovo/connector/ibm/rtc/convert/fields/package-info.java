/**
 * Makes Eclipse null analysis treat every unannotated type in this package as non-null.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.rtc.convert.fields;

import org.eclipse.jdt.annotation.NonNullByDefault;
