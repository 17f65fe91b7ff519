@NonNullByDefault
package com.selvovo.connector.hp.alm.comments;

import org.eclipse.jdt.annotation.NonNullByDefault;
