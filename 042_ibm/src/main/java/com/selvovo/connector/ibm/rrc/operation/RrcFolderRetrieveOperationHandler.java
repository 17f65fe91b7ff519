package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.RrcFolderFields;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.bind.DatatypeConverter;

class RrcFolderRetrieveOperationHandler extends RrcAbstractRetrieveOperationHandler {

	/**
	 * The quoted 'Z' is matched as literal text, not as a zone, so a value such as
	 * 2016-03-01T10:15:30.123Z is read with the parser's time zone set to UTC.
	 */
	private static final String CREATED_DATE_FORMAT_6_0 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	private static final String JAZZ_LAST_MODIFIED_HTTP_HEADER = "X-Last-Modified-XSD";
	private static final String JAZZ_CREATED_HTTP_HEADER = "X-Jazz-Created";
	private static final String JAZZ_CONTEXT_HTTP_HEADER = "X-Jazz-Owning-Context";
	/**
	 * Matches values such as "Tue, 01 Mar 2016 10:15:30 GMT". Day and month names must match the
	 * English locale used below.
	 */
	private static final String CREATED_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";

	public RrcFolderRetrieveOperationHandler(RestClient client) {
		super(client);
	}

	@Override
	protected RestResponse<OslcResource> fetchOslcResource(ArtifactHandle requestedHandle) {
		// The ID attribute is expected to hold a String; any other type throws ClassCastException.
		String resourceId = requestedHandle.getAttributeChecked(RrcFields.ID);
		return client.createGet(RrcUrl.fetchFolderUrl(resourceId)).execute(OslcResource.class);
	}

	@Override
	public void afterArtifactConversion(ArtifactWorkingCopy newArtifact) {
		Date createdDate = retrieveCreatedDateFromHeader();
		newArtifact.setAttribute(RrcFolderFields.getCreatedDate(), createdDate);

		Date lastModifiedDate = retrieveLastModifiedDateFromHeader();
		newArtifact.setAttribute(RrcFolderFields.getModifiedDate(), lastModifiedDate);
	}

	private Date retrieveCreatedDateFromHeader() {
		String createdDateString = response().getHeaderChecked(JAZZ_CREATED_HTTP_HEADER);
		// Try default format
		SimpleDateFormat format = new SimpleDateFormat(CREATED_DATE_FORMAT, Locale.ENGLISH);
		try {
			return format.parse(createdDateString);
		} catch(ParseException e) {
			// Retry with the RRC 6.0 format
			format = new SimpleDateFormat(CREATED_DATE_FORMAT_6_0, Locale.ENGLISH);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				return format.parse(createdDateString);
			} catch (ParseException e1) {
				// The thrown exception keeps the failure from the default format as its cause.
				throw new ConnectorException("Date parse error, unexpected format: "+createdDateString, e);
			}
		}
	}

	private Date retrieveLastModifiedDateFromHeader() {
		String lastModifiedDateString = response().getHeaderChecked(JAZZ_LAST_MODIFIED_HTTP_HEADER);
		// The header holds an xsd:dateTime. Malformed input surfaces as DatatypeConverter's
		// IllegalArgumentException, not as a ConnectorException.
		return DatatypeConverter.parseDateTime(lastModifiedDateString).getTime();
	}

	@Override
	public String getProjectId() {
		// The owning-context header holds the project URI; only its resource id is returned.
		String projectContext = response().getHeaderChecked(JAZZ_CONTEXT_HTTP_HEADER);
		return OslcUtil.getResourceIdFromUri(projectContext);
	}

}
