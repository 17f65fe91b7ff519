/*
 * Applies hyperlink changes from an artifact delta to one Polarion work item. The constructor
 * reads the work item URI from the delta's artifact and keeps each changed field whose component
 * type accepts WebLink. update() walks those fields and, within each field, sends the removals
 * before the additions. Add requests carry a role ID cut from the field's identity. A null or
 * false result in any response stops the update with a ConnectorException, and requests already
 * sent stay applied.
 */
package com.selvovo.connector.polarion.alm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionAddHyperlinkRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionAddHyperlinkResponse;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionRemoveHyperlinkRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionRemoveHyperlinkResponse;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * An updater for hyperlink fields. For each changed hyperlink field, the removed links are removed first and the new
 * links are added afterwards, one request per link.
 */
public class PolarionHyperlinksUpdater {

	private final SoapClient client;

	private final AuthenticationStateProvider stateProvider;

	private final String workItemUri;

	private final ArtifactDelta delta;

	/**
	 * Filled once in the constructor, so update() only handles the fields that were listed as
	 * changed at construction time.
	 */
	private final List<Field<List<WebLink>>> fields;

	public PolarionHyperlinksUpdater(ArtifactDelta delta, SoapClient client, AuthenticationStateProvider stateProvider) {
		this.delta = delta;
		this.client = client;
		this.stateProvider = stateProvider;

		this.workItemUri = delta.toArtifact().getAttributeChecked(PolarionFields.WORK_ITEM_URI);
		this.fields = new ArrayList<Field<List<WebLink>>>();

		for (Field<?> field : delta.getChangedFields()) {
			// isAssignableFrom(WebLink.class) accepts a component type of WebLink or any supertype
			// of it. A null component type is skipped before the call so it cannot throw. The raw
			// cast below relies on this test.
			if (field.getComponentType() != null && field.getComponentType().isAssignableFrom(WebLink.class)) {
				fields.add((Field) field);
			}
		}

	}

	/**
	 * Applies the hyperlink changes of the delta to the work item.
	 */
	public void update() {
		for (Field<List<WebLink>> field : fields) {
			// If a location appears in both the removed and the new list of a field, removing
			// first means it ends up present.
			removeHyperlinks(delta.getWebLinksDelta(field).getRemovedValues());
			addHyperlinks(delta.getWebLinksDelta(field).getNewValues(), field.getIdentity());

		}

	}

	private void removeHyperlinks(List<WebLink> webLinks) {
		for (WebLink webLink : webLinks) {
			// A fresh tracker operation is created for each link and passed to the package-visible
			// overload, which lets tests supply their own operation.
			PolarionSoapOperation trackerOperation = PolarionSoapOperation.createTrackerOperation(client, stateProvider);
			removeHyperlink(webLink, trackerOperation);
		}
	}

	@VisibleForTesting
	void removeHyperlink(WebLink webLink, PolarionSoapOperation trackerOperation) {
		// A link is identified to the server only by its location URI, sent in string form,
		// together with the work item URI.
		URI uri = webLink.getAttributeChecked(PolarionFields.LOCATION);
		PolarionRemoveHyperlinkRequest request = new PolarionRemoveHyperlinkRequest(workItemUri, uri.toString());

		PolarionRemoveHyperlinkResponse response = trackerOperation.execute(request,
				PolarionRemoveHyperlinkResponse.class);

		Boolean hyperlinkReturn = response.getRemoveHyperlinkReturn();
		// A null result and an explicit false get different messages, so a missing answer can be
		// told apart from a refusal.
		if (hyperlinkReturn == null) {
			throw new ConnectorException(MessageFormat.format("Unable to remove hyperlink {0} based on null response",
					uri));

		} else if (!hyperlinkReturn) { // returned a false;
			throw new ConnectorException(MessageFormat.format("Hyperlink {0} cannot be removed based on response", uri));
		}

	}

	private void addHyperlinks(List<WebLink> webLinks, String fieldIdentity) {
		for (WebLink webLink : webLinks) {
			PolarionSoapOperation trackerOperation = PolarionSoapOperation.createTrackerOperation(client, stateProvider);
			// Each new link is sent under the identity of the field it came from, which supplies
			// its role.
			addHyperlinks(webLink, fieldIdentity, trackerOperation);

		}
	}

	@VisibleForTesting
	void addHyperlinks(WebLink webLink, String fieldIdentity, PolarionSoapOperation trackerOperation) {
		// The prefix is removed by length alone: the identity role_ref gives the role ID ref, and
		// an identity shorter than five characters throws StringIndexOutOfBoundsException.
		String roleId = fieldIdentity.substring("role_".length());
		URI uri = webLink.getAttributeChecked(PolarionFields.LOCATION);
		PolarionAddHyperlinkRequest request = new PolarionAddHyperlinkRequest(workItemUri, uri.toString(), roleId);

		PolarionAddHyperlinkResponse response = trackerOperation.execute(request, PolarionAddHyperlinkResponse.class);

		// Same null-versus-false check as for removal, applied to the add result.
		Boolean hyperlinkReturn = response.getAddHyperlinkReturn();
		if (hyperlinkReturn == null) {
			throw new ConnectorException(MessageFormat.format("Unable to add hyperlink {0} based on null response", uri));

		} else if (!hyperlinkReturn) { // returned a false;
			throw new ConnectorException(MessageFormat.format("Hyperlink {0} cannot be added based on response", uri));
		}
	}

}
