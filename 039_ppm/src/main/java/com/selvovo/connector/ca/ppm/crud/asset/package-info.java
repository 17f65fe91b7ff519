@NonNullByDefault
package com.selvovo.connector.ca.ppm.crud.asset;

import org.eclipse.jdt.annotation.NonNullByDefault;
