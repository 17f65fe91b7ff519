@NonNullByDefault
package com.selvovo.connector.ibm.jazz.oslc.operation;

import org.eclipse.jdt.annotation.NonNullByDefault;
