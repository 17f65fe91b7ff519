@NonNullByDefault
package com.selvovo.connector.ibm.rrc.options;

import org.eclipse.jdt.annotation.NonNullByDefault;
