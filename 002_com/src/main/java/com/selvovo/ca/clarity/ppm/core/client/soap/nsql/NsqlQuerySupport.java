package com.selvovo.ca.clarity.ppm.core.client.soap.nsql;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * The SOAP 1.1 document/literal exchange shared by the generated NSQL query bindings
 * (TTSyncQuery_*): a Query element with the query's Code and its Filter fields, under an Auth
 * header with the session; the answer is a QueryResult element with Records/Record elements whose
 * children are named after the query's columns, an optional Slice, and anything else.
 */
public final class NsqlQuerySupport {

	public static final String NAMESPACE = "http://www.niku.com/xog/Query"; //$NON-NLS-1$

	private NsqlQuerySupport() {
	}

	/**
	 * Sends the query of the given code with the non-null fields of the filter bean and returns the
	 * QueryResult element of the answer.
	 */
	public static MessageElement query(Call call, String code, Object filter, String sessionId)
			throws RemoteException {
		try {
			SOAPEnvelope request = new SOAPEnvelope();
			SOAPHeaderElement auth = new SOAPHeaderElement(NAMESPACE, "Auth"); //$NON-NLS-1$
			if (sessionId != null) {
				auth.addChildElement("SessionID", "", NAMESPACE).addTextNode(sessionId); //$NON-NLS-1$ //$NON-NLS-2$
			}
			request.addHeader(auth);
			SOAPBodyElement body = new SOAPBodyElement(NAMESPACE, "Query"); //$NON-NLS-1$
			body.addChildElement("Code", "", NAMESPACE).addTextNode(code); //$NON-NLS-1$ //$NON-NLS-2$
			if (filter != null) {
				MessageElement filterElement = (MessageElement) body.addChildElement("Filter", "", NAMESPACE); //$NON-NLS-1$ //$NON-NLS-2$
				for (Field field : fields(filter.getClass())) {
					Object value = field.get(filter);
					if (value != null) {
						filterElement.addChildElement(field.getName(), "", NAMESPACE).addTextNode(value.toString()); //$NON-NLS-1$
					}
				}
			}
			request.addBodyElement(body);
			call.setUseSOAPAction(true);
			call.setSOAPActionURI(NAMESPACE + "/Query"); //$NON-NLS-1$
			SOAPEnvelope response = call.invoke(request);
			if (response == null || response.getFirstBody() == null) {
				throw new AxisFault("No response to query " + code); //$NON-NLS-1$
			}
			return response.getFirstBody();
		} catch (SOAPException e) {
			throw AxisFault.makeFault(e);
		} catch (IllegalAccessException e) {
			throw AxisFault.makeFault(e);
		}
	}

	/**
	 * @return the Record elements under Records read into beans of the record type, or null when the
	 *         result holds no Records element
	 */
	@SuppressWarnings("unchecked")
	public static <R> R[] getRecords(MessageElement queryResult, Class<R> recordType) throws AxisFault {
		MessageElement records = getChild(queryResult, "Records"); //$NON-NLS-1$
		if (records == null) {
			return null;
		}
		List<R> result = new ArrayList<R>();
		try {
			for (MessageElement recordElement : getChildren(records)) {
				R record = recordType.getDeclaredConstructor().newInstance();
				for (MessageElement column : getChildren(recordElement)) {
					Field field = findField(recordType, column.getLocalName());
					if (field != null && column.getValue() != null) {
						field.set(record, convert(column.getValue().trim(), field.getType()));
					}
				}
				result.add(record);
			}
		} catch (Exception e) {
			throw AxisFault.makeFault(e);
		}
		return result.toArray((R[]) Array.newInstance(recordType, result.size()));
	}

	/**
	 * @return the elements of the result other than Code, Records and Slice
	 */
	public static MessageElement[] getOtherElements(MessageElement queryResult) {
		List<MessageElement> result = new ArrayList<MessageElement>();
		for (MessageElement child : getChildren(queryResult)) {
			String name = child.getLocalName();
			if (!"Code".equals(name) && !"Records".equals(name) && !"Slice".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				result.add(child);
			}
		}
		return result.toArray(new MessageElement[result.size()]);
	}

	public static MessageElement getChild(MessageElement parent, String localName) {
		for (MessageElement child : getChildren(parent)) {
			if (localName.equals(child.getLocalName())) {
				return child;
			}
		}
		return null;
	}

	private static List<MessageElement> getChildren(MessageElement parent) {
		List<MessageElement> result = new ArrayList<MessageElement>();
		if (parent != null && parent.getChildren() != null) {
			for (Object child : parent.getChildren()) {
				if (child instanceof MessageElement) {
					result.add((MessageElement) child);
				}
			}
		}
		return result;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> result = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				result.add(field);
			}
		}
		return result;
	}

	private static Field findField(Class<?> type, String name) {
		for (Field field : fields(type)) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		return null;
	}

	private static Object convert(String value, Class<?> type) throws DatatypeConfigurationException {
		if (type == String.class) {
			return value;
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(value);
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value);
		} else if (type == BigInteger.class) {
			return new BigInteger(value);
		} else if (type == BigDecimal.class) {
			return new BigDecimal(value);
		} else if (type == Calendar.class) {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(value).toGregorianCalendar();
		}
		throw new IllegalArgumentException(type.getName());
	}
}
