@NonNullByDefault
package com.selvovo.connector.ibm.rtc;

import org.eclipse.jdt.annotation.NonNullByDefault;
