@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.nsql.asset;

import org.eclipse.jdt.annotation.NonNullByDefault;
