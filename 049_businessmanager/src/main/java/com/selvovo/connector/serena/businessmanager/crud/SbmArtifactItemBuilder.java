/*
 * Builds the item payload to send to the server from an artifact delta. The base builder fills the
 * standard fields. This subclass then either sets the item id or adds writable numeric fields with
 * empty attributes, adds the assignee whenever the schema has one, and limits item links and web
 * links to the values newly added in the delta. The delta passed to the constructor supplies both
 * the artifact and those added values.
 */
package com.selvovo.connector.serena.businessmanager.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.serena.businessmanager.model.ItemLink;
import com.selvovo.connector.serena.businessmanager.model.SbmExtendedField;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;
import com.selvovo.connector.serena.businessmanager.model.TTItem;
import com.selvovo.connector.serena.businessmanager.model.UrlAttachment;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import java.util.Collections;
import java.util.List;

public class SbmArtifactItemBuilder extends SbmItemBuilder<Artifact> {

	public SbmArtifactItemBuilder(ArtifactDelta delta, Conversions conversions) {
		// The artifact view of the delta is handed to the base builder as its entity, while the
		// delta itself is kept for the link deltas.
		super(delta, delta.toArtifact(), conversions);
	}

	@Override
	protected ArtifactDelta getDelta() {
		// The cast holds because the constructor only accepts an ArtifactDelta.
		return (ArtifactDelta) super.getDelta();
	}

	@Override
	public TTItem build() {
		TTItem item = super.build();

		if (getEntity().isCreated()) {
			// set item/@itemId if known
			item.setItemId(getConversion().convertValueOf(SbmFieldTemplates.ID).to(String.class));
		} else {
			initializeNewlyCreatedNumericValues(item);
		}

		// ensure assignee is included in the item
		if (getEntity().getSchema().hasField(ArtifactFields.ASSIGNEE)) {
			addStandardField(item, getEntity().getSchema().getFieldChecked(ArtifactFields.ASSIGNEE));
		}

		return item;
	}

	@Override
	protected void addStandardField(TTItem item, Field<?> field) {
		super.addStandardField(item, field);

		// item links and web links contribute only their newly added values
		if (SbmFields.ITEM_LINKS.equals(field)) {
			// Only links in the delta's new values are converted and set, so an unchanged link is
			// not sent again.
			addNewItemLinks(item);
		} else if (SbmFields.WEBLINKS.equals(field)) {
			addNewWebLinks(item);
		}
	}

	private void addNewItemLinks(TTItem item) {
		List<ArtifactLink> addedLinks = getDelta().getArtifactLinksDelta(SbmFields.ITEM_LINKS).getNewValues();
		item.setItemLinks(getConversion().convert(SbmFieldTemplates.ITEM_LINKS, addedLinks).toListOf(ItemLink.class));
	}

	private void addNewWebLinks(TTItem item) {
		List<WebLink> addedWebLinks = getDelta().getWebLinksDelta(SbmFields.WEBLINKS).getNewValues();
		item.setUrlAttachments(getConversion().convert(SbmFieldTemplates.WEB_LINKS, addedWebLinks).toListOf(
				UrlAttachment.class));
	}

	private void initializeNewlyCreatedNumericValues(TTItem item) {
		// Example: a writable Long field whose attributes are empty is converted and added; a
		// read-only Double field or a String field is skipped.
		FieldIterable.from(getEntity()).filter(FieldPredicates.not(FieldPredicates.readOnly()))
				.filter(FieldPredicates.or(new FieldPredicate[] { FieldPredicates.ofType(Long.class),
						FieldPredicates.ofType(Double.class) }))
				.filter(FieldPredicates.emptyAttributes(getEntity())).stream().forEach(f -> setField(item, f));
	}

	private void setField(TTItem item, Field<?> field) {
		SbmFieldValue fieldValue = getConversion().convertValueOf(field).to(SbmFieldValue.class);
		item.addField(new SbmExtendedField(field.getIdentity(), Collections.singletonList(fieldValue)));
	}
}
