@NonNullByDefault
package com.selvovo.connector.ibm.rtc.rest;

import org.eclipse.jdt.annotation.NonNullByDefault;
