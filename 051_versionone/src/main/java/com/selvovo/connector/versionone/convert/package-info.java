@NonNullByDefault
package com.selvovo.connector.versionone.convert;

import org.eclipse.jdt.annotation.NonNullByDefault;
