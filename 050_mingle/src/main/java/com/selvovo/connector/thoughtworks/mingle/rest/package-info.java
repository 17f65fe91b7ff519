@NonNullByDefault
package com.selvovo.connector.thoughtworks.mingle.rest;

import org.eclipse.jdt.annotation.NonNullByDefault;
