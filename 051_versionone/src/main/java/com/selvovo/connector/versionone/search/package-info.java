@NonNullByDefault
package com.selvovo.connector.versionone.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
