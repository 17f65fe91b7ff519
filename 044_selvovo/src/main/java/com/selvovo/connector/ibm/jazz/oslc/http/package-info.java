@NonNullByDefault
package com.selvovo.connector.ibm.jazz.oslc.http;

import org.eclipse.jdt.annotation.NonNullByDefault;
