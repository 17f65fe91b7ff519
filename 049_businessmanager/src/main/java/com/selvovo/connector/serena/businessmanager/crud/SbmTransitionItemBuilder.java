/*
 * Builds a TTItem for a workflow transition. The inherited build maps the transition delta's
 * changed fields, and the item id is then taken from the artifact handle through a separate
 * conversion.
 */
package com.selvovo.connector.serena.businessmanager.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.EntityDelta;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.connector.serena.businessmanager.model.TTItem;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;

public class SbmTransitionItemBuilder extends SbmItemBuilder<Transition> {

	private final ToModelValueConversion handleConversion;

	public SbmTransitionItemBuilder(ArtifactHandle artifactHandle, TransitionDelta delta, Conversions conversions) {
		// The delta is passed as a raw EntityDelta to fit the generic base constructor, and the
		// base conversion is built from the transition entity, not the handle.
		super((EntityDelta) delta, delta.toTransition(), conversions);

		handleConversion = conversions.forEntity(artifactHandle);
	}

	@Override
	public TTItem build() {
		TTItem item = super.build();

		item.setItemId(handleConversion.convertValueOf(SbmFieldTemplates.ID).to(String.class));
		return item;
	}

}
