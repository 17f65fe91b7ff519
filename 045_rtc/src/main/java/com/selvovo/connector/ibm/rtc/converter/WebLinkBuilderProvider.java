package com.selvovo.connector.ibm.rtc.converter;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;

import java.util.List;

/**
 * Supplies a WebLinkBuilder for a web links field on demand; implementations decide where it comes from.
 */
public interface WebLinkBuilderProvider {
	WebLinkBuilder newWebLinkBuilder(Field<List<WebLink>> field);
}
