@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.nsql.portfolio;

import org.eclipse.jdt.annotation.NonNullByDefault;
