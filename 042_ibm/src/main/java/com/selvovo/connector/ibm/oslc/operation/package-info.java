@NonNullByDefault
package com.selvovo.connector.ibm.oslc.operation;

import org.eclipse.jdt.annotation.NonNullByDefault;
