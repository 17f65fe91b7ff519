@NonNullByDefault
package com.selvovo.connector.ibm.rtc.options;

import org.eclipse.jdt.annotation.NonNullByDefault;
