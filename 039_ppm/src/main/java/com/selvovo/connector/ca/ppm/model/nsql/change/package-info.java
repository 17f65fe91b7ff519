@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.nsql.change;

import org.eclipse.jdt.annotation.NonNullByDefault;
