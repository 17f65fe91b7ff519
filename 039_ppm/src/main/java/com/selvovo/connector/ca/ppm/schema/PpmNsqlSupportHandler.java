/*
 * Checks over SOAP whether NSQL queries exist on a PPM instance, using the client and
 * authentication state given at construction. nsqlQueryExists sends one authenticated
 * single-result request and treats any successful response as existence.
 * supportedDynamicLookupFieldPredicate wraps that check so fields can be filtered, sending one
 * request per dynamic NSQL lookup field tested.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.PpmErrorHandler;
import com.selvovo.connector.ca.ppm.PpmLookupProperties;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.PpmDynamicNsqlLookupResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmQueryFilter;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A handler that assists in determining support for NSQL related features of a PPM instance.
 */
public class PpmNsqlSupportHandler {

	/**
	 * Inner (non-static) class so it can call the enclosing handler's nsqlQueryExists. A null
	 * field fails checkNotNull with a NullPointerException; non-dynamic fields pass without a
	 * call, dynamic ones only if the query named after their identity exists.
	 */
	private class DynamicLookupNsqlSupportPredicate implements Predicate<Field<?>> {

		@Override
		public boolean apply(@Nullable Field<?> field) {
			if (PpmLookupProperties.isDynamicNsqlLookupList(Preconditions.checkNotNull(field))) {
				return nsqlQueryExists(NsqlQueryId.forDynamicLookupAttribute(field.getIdentity()));
			} else {
				return true;
			}
		}

	}

	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;

	public PpmNsqlSupportHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
		super();
		this.soapClient = soapClient;
		this.authState = authState;
	}

	/**
	 * @param queryId
	 *            the query to look up
	 * @return true if the query exists, false if it is reported as an invalid query.
	 */
	public boolean nsqlQueryExists(NsqlQueryId queryId) {
		// Asks for a single result, since only success or an invalid-query failure matters, not
		// the returned data.
		PpmNsqlRequest<?> request = PpmNsqlRequest.forSingleResult(new PpmQueryFilter(queryId));
		try {
			SoapRequest call = soapClient.createCall("");
			call.soapHeader(PpmAuthenticationHeader.auth(authState));
			call.execute(PpmDynamicNsqlLookupResponse.class, request);
			return true;
		} catch (ConnectorException e) {
			// Only an invalid-query error means absence; any other ConnectorException is rethrown
			// so it is not mistaken for a missing query.
			if (PpmErrorHandler.isInvalidQueryException(e)) {
				return false;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Each call returns a new predicate tied to this handler; nothing is cached, so each apply on
	 * a dynamic lookup field costs one request.
	 */
	public Predicate<Field<?>> supportedDynamicLookupFieldPredicate() {
		return new DynamicLookupNsqlSupportPredicate();
	}

}
