@NonNullByDefault
package com.selvovo.connector.ibm.rtc.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
