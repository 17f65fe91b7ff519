/*
 * Turns an asset into an option whose value is the asset id and whose label is the single value of
 * its summary attribute; a null asset, id or name throws NullPointerException.
 */
package com.selvovo.connector.versionone.options;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.schema.VersionOneFields;

import org.eclipse.jdt.annotation.Nullable;

public class AssetToValueWithLabelFunction implements Function<VersionOneAsset, ValueWithLabel> {

	@Override
	@Nullable
	public ValueWithLabel apply(@Nullable VersionOneAsset input) {
		VersionOneAsset asset = Preconditions.checkNotNull(input);
		String id = asset.getId();
		String name = asset.getAttributeChecked(VersionOneFields.SUMMARY.getIdentity()).getSingleValue();
		return ValueWithLabel.create(Preconditions.checkNotNull(id), Preconditions.checkNotNull(name));
	}
}
