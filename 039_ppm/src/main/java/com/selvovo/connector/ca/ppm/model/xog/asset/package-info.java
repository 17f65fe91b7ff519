@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.xog.asset;

import org.eclipse.jdt.annotation.NonNullByDefault;
