@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.nsql;

import org.eclipse.jdt.annotation.NonNullByDefault;
