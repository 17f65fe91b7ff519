@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.nsql.risk;

import org.eclipse.jdt.annotation.NonNullByDefault;
