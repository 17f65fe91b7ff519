/*
 * List delta for container links, passing both lists to ListDelta. The original list may be null,
 * and EMPTY is built from two empty lists.
 */
package com.selvovo.artifacts;

import com.selvovo.artifacts.types.ContainerLink;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class ContainerLinksDelta extends ListDelta<ContainerLink> {
    final static ContainerLinksDelta EMPTY = new ContainerLinksDelta(Collections.emptyList(), Collections.emptyList());

    ContainerLinksDelta(List<ContainerLink> newValue, @Nullable List<ContainerLink> originalValue) {
        super(newValue, originalValue);
    }
}
