@NonNullByDefault
package com.selvovo.connector.ibm.clearquest.model;

import org.eclipse.jdt.annotation.NonNullByDefault;
