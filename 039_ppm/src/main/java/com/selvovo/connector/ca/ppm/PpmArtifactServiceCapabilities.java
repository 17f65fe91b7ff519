/*
 * Declares what the PPM connector supports: the field value types and list component types it
 * accepts, that writes are atomic, and that it offers neither sub-second revision resolution nor
 * stale-artifact detection.
 */
package com.selvovo.connector.ca.ppm;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class PpmArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {
	@Override
	protected Set<Class<?>> getSupportedFieldTypes() {
		return ImmutableSet.of(String.class, Date.class, List.class, ValueWithLabel.class, Long.class, Double.class,
				ArtifactLink.class, Boolean.class, PersonHandle.class);
	}

	@Override
	protected Set<Class<?>> getSupportedFieldComponentTypes() {
		// Worklog is accepted only as a component type, never as a top-level field type.
		return ImmutableSet.of(PersonHandle.class, Worklog.class, ValueWithLabel.class);
	}

	@Override
	public boolean atomicWrite() {
		return true;
	}

	@Override
	protected boolean supportsSubSecondRevisionResolution() {
		return false;
	}

	@Override
	protected boolean supportsStaleArtifactDetection() {
		return false;
	}

}
