package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.internal.artifacts.cache.EntitySnapshot;

/**
 * Writes an entity snapshot (part of a cache key) as its attributes. Cache keys are write-only, so reading one back
 * is not supported.
 */
public class EntitySnapshotTypeAdapter extends EntityTypeAdapter<MutableEntity, EntitySnapshot> {

	public EntitySnapshotTypeAdapter(Gson gson) {
		super(gson);
	}

	@Override
	protected EntitySnapshot createEntity(MutableEntity workingCopy) {
		return new EntitySnapshot(workingCopy);
	}

	@Override
	protected MutableEntity createWorkingCopy() {
		throw new UnsupportedOperationException();
	}
}
