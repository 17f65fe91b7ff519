@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.connection;

import org.eclipse.jdt.annotation.NonNullByDefault;
