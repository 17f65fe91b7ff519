@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
