@NonNullByDefault
package com.selvovo.connector.hp.alm.authentication;

import org.eclipse.jdt.annotation.NonNullByDefault;
