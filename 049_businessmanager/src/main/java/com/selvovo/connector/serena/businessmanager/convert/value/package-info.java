@NonNullByDefault
package com.selvovo.connector.serena.businessmanager.convert.value;

import org.eclipse.jdt.annotation.NonNullByDefault;
