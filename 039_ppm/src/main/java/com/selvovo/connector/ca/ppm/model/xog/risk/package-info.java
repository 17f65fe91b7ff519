@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.xog.risk;

import org.eclipse.jdt.annotation.NonNullByDefault;
