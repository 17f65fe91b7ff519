/*
 * Checks one custom sub-object type by its code: the type is supported when retrieve and search
 * NSQL queries built from that code both exist.
 */
package com.selvovo.connector.ca.ppm.options.types;

import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;

/**
 * Decides whether the artifact can be supported as the given sub object type.
 */
public class CaPpmSubObjectSupport extends CaPpmTypeSupport {

	/**
	 * The sub-object option whose id is used as the object code in both query ids.
	 */
	private final ValueWithLabel type;

	public CaPpmSubObjectSupport(ValueWithLabel subObjectType, SoapClient client,
			AuthenticationStateProvider authState) {
		super(client, authState);
		this.type = subObjectType;
	}

	@Override
	public boolean isSupported() {
		return nsqlQueryExists(NsqlQueryId.forObjectCode(type.getId(), NsqlQueryType.RETRIEVE))
				&& nsqlQueryExists(NsqlQueryId.forObjectCode(type.getId(), NsqlQueryType.SEARCH));
	}
}
