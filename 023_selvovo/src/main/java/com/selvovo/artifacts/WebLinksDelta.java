/*
 * Specializes the list delta for web links; EMPTY, built from two empty lists, gives package code
 * a shared no-change instance.
 */
package com.selvovo.artifacts;

import com.selvovo.artifacts.types.WebLink;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class WebLinksDelta extends ListDelta<WebLink> {

	static final WebLinksDelta EMPTY = new WebLinksDelta(Collections.emptyList(), Collections.emptyList());

	WebLinksDelta(List<WebLink> newValue, @Nullable List<WebLink> originalValue) {
		super(newValue, originalValue);
	}
}
