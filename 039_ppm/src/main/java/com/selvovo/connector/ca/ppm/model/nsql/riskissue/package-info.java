@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.nsql.riskissue;

import org.eclipse.jdt.annotation.NonNullByDefault;
