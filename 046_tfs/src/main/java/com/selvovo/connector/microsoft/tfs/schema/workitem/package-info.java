@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.schema.workitem;

import org.eclipse.jdt.annotation.NonNullByDefault;
