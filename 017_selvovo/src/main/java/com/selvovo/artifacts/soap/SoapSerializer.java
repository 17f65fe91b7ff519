package com.selvovo.artifacts.soap;

import com.google.common.collect.ObjectArrays;
import com.selvovo.artifacts.rest.xml.JAXBContextProvider;
import com.selvovo.artifacts.rest.xml.XmlSerializer;
import com.selvovo.internal.artifacts.soap.envelope.SoapEnvelope;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Handle marshalling of outgoing SOAP XML Messages for use in SOAP Requests.
 * <p>
 * Different from other implementations of {@link com.selvovo.artifacts.rest.RestSerializer RestSerializers}, this one
 * is not intended for clients extension, but is used internally.
 * </p>
 * 
 */
public class SoapSerializer extends XmlSerializer {

	@Override
	@SuppressWarnings("unchecked")
	protected JAXBContext createContext(Object object) throws JAXBException {
		// Assumes the object being marshalled is a SoapEnvelope; any other type throws
		// ClassCastException.
		SoapEnvelope soapEnvelope = (SoapEnvelope) object;
		Class<? extends SoapBody> bodyType = (Class<? extends SoapBody>) soapEnvelope.getBody().getClass();

		// We add the types of all headers that have been added to the envelope
		Class<?>[] headerTypes = determineHeaderTypes(soapEnvelope);
		// A new context is built per envelope, covering SoapBody, the concrete envelope class, the
		// body class and every header class.
		Class<?>[] envelopeTypes = new Class<?>[] { SoapBody.class, object.getClass(), bodyType };
		Class<?>[] allTypes = ObjectArrays.concat(envelopeTypes, headerTypes, Class.class);
		return JAXBContextProvider.newInstance(allTypes);
	}

	private Class<?>[] determineHeaderTypes(SoapEnvelope soapEnvelope) {
		// The set removes repeated header classes, so each type enters the context once.
		List<SoapHeader> headers = soapEnvelope.getHeaderGroup().getNewHeaders();
		Set<Class<?>> types = new HashSet<Class<?>>();
		for (SoapHeader header : headers) {
			types.add(header.getClass());
		}
		return types.toArray(new Class[types.size()]);
	}
}
