/*
 * Reports the ALM connector's abilities to the framework. Writes are reported as atomic, while
 * stale-artifact detection and sub-second revision resolution are reported as unsupported. Two
 * immutable sets list the Java classes accepted as whole field values and as field components.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class AlmArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {

    @Override
    public boolean atomicWrite() {
        return true;
    }

    @Override
    protected Set<Class<?>> getSupportedFieldTypes() {
        // ArtifactLink and ValueWithLabel appear both here and in the component set below, so each
        // is accepted as a whole field value and as a component.
        return ImmutableSet.<Class<?>> of(String.class, RichText.class, ValueWithLabel.class, ArtifactLink.class,
                List.class, Long.class, PersonHandle.class, Date.class);
    }

    @Override
    protected boolean supportsStaleArtifactDetection() {
        return false;
    }

    @Override
    protected Set<Class<?>> getSupportedFieldComponentTypes() {
        return ImmutableSet.<Class<?>> of(Comment.class, ArtifactLink.class, Attachment.class, ValueWithLabel.class,
                WebLink.class);
    }

    @Override
    protected boolean supportsSubSecondRevisionResolution() {
        return false;
    }

}
