@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.nsql.resource;

import org.eclipse.jdt.annotation.NonNullByDefault;
