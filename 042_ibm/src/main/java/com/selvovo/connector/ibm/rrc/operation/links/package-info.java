@NonNullByDefault
package com.selvovo.connector.ibm.rrc.operation.links;

import org.eclipse.jdt.annotation.NonNullByDefault;
