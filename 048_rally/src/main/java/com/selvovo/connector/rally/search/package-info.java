@NonNullByDefault
package com.selvovo.connector.rally.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
