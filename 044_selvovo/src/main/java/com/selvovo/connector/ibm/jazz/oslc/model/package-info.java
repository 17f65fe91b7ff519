@NonNullByDefault
package com.selvovo.connector.ibm.jazz.oslc.model;

import org.eclipse.jdt.annotation.NonNullByDefault;
