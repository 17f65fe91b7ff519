/*
 * Reads Clarity time periods whose start is after a given instant, optionally limited to one
 * resource. getNikuResponse builds a XOG read request (a header plus a query with filters),
 * marshals it into one Axis message element and sends it with readTimeperiod. parseNikuResponse
 * unmarshals the first returned element into a TimeperiodNikuDataBus and keeps only the periods
 * that carry timesheets. Any other unmarshalled document becomes a CoreException built from its
 * error text. JAXB contexts are cached in static fields and shared by every instance.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client.soap.xog;

import com.ca.niku.xog.proxy.AllObjectsPort;
import com.ca.niku.xog.proxy.Auth;
import com.ca.niku.xog.proxy.NikuDataBus;
import com.ca.niku.xog.proxy.XOGOutput;
import com.google.common.base.Preconditions;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.BaseFilterType;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.CriteriaType;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.Header;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.NikuDataBusReadType;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.QueryType;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimePeriod;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimePeriods;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeperiodErrorInformationType;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeperiodNikuDataBus;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeperiodXOGOutput;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityUtil;
import com.selvovo.internal.ca.clarity.ppm.core.client.soap.ClaritySoapExceptionHandler;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTimeWorkedUtil;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.sax.SAXSource;

import org.apache.axis.message.MessageElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ClarityReadTimePeriodsXog
		extends
		ClarityXogClientBase<NikuDataBusReadType, com.ca.niku.xog.proxy.NikuDataBus, TimePeriods> {

	/**
	 * Created lazily by the getters below. A failed creation leaves the field null, so the next
	 * call tries again.
	 */
	private static JAXBContext jaxbRequestContext;
	private static JAXBContext jaxbResponseContext;

	/**
	 * Epoch milliseconds; toXmlCal renders this value in ACTUALS_TIMEZONE for the "start" AFTER
	 * filter.
	 */
	private final long startDateAfter;
	/**
	 * Null disables the resourceID filter, so periods for every resource are read.
	 */
	private final String userId;

	public static ClarityReadTimePeriodsXog timePeriodsForUser(String userId, long startDateAfter,
			AbstractWebLocation location) {
		// userId must be non-null here, or Preconditions throws NullPointerException. This factory
		// always adds both the user filter and the start-date filter.
		return new ClarityReadTimePeriodsXog(Preconditions.checkNotNull(startDateAfter),
				Preconditions.checkNotNull(userId), location);
	}

	@Deprecated
	public static ClarityReadTimePeriodsXog allTimePeriods(long startDateAfter, AbstractWebLocation location) {
		// Passes a null user, so the query carries only the start-date filter.
		return new ClarityReadTimePeriodsXog(Preconditions.checkNotNull(startDateAfter), null, location);
	}

	private ClarityReadTimePeriodsXog(long startDateAfter, String userId, AbstractWebLocation location) {
		super(location);
		this.startDateAfter = startDateAfter;
		this.userId = userId;
	}

	/**
	 * @return always a valid NikuDataBus
	 * @throws CoreException
	 *             on any input error or response failure
	 */
	@Override
	public NikuDataBus getNikuResponse(AllObjectsPort port, String sessionId, IProgressMonitor monitor)
			throws CoreException {
		// The session ID is the only Auth field filled. Each checked failure is converted into a
		// CoreException tied to the repository location.
		try {
			com.ca.niku.xog.proxy.NikuDataBus dataBusIn = buildReadTaskNikuBus();
			return port.readTimeperiod(dataBusIn, new Auth(sessionId, null, null, null));
		} catch (JAXBException ex) {
			throw ClaritySoapExceptionHandler.createCoreException(ex, location);
		} catch (ParserConfigurationException ex) {
			throw ClaritySoapExceptionHandler.createCoreException(ex, location);
		} catch (RemoteException ex) {
			throw ClaritySoapExceptionHandler.createCoreException(ex, location);
		}
	}

	/**
	 * The header must be added before the query. The finished request is marshalled and wrapped as
	 * the bus's single element.
	 */
	private NikuDataBus buildReadTaskNikuBus() throws JAXBException, ParserConfigurationException, CoreException {
		NikuDataBusReadType readBus = new NikuDataBusReadType();
		addHeader(readBus);
		addQuery(readBus);
		return new NikuDataBus(createMessage(readBus));
	}

	private void addHeader(NikuDataBusReadType readBus) {
		Header readHeader = new Header();
		// Fixed read header for the timeperiod object type; the same version string is used by the
		// project write client.
		readHeader.setAction("read");
		readHeader.setObjectType("timeperiod");
		readHeader.setExternalSource("NIKU");
		readHeader.setVersion("6.0.11");
		readBus.setHeader(readHeader);
	}

	private void addQuery(NikuDataBusReadType readBus) {
		QueryType readQuery = new QueryType();
		addUserFilterIfNeeded(readQuery);
		addStartDateFilter(readQuery);
		readBus.setQuery(readQuery);
	}

	/**
	 * Adds the filter only when a user was given; otherwise the query is filtered by start date
	 * alone.
	 */
	private void addUserFilterIfNeeded(QueryType readQuery) {
		if (userId != null) {
			BaseFilterType filterByUserId = new BaseFilterType();
			filterByUserId.setCriteria(CriteriaType.OR);
			filterByUserId.setName("resourceID");
			filterByUserId.setValue(userId);
			readQuery.getFilterOrFilterByCustomInfo().add(filterByUserId);
		}
	}

	private void addStartDateFilter(QueryType readQuery) {
		BaseFilterType filterByStartDate = new BaseFilterType();
		// AFTER on the "start" field selects periods whose start is later than startDateAfter.
		filterByStartDate.setCriteria(CriteriaType.AFTER);
		filterByStartDate.setName("start");
		filterByStartDate.setValue(toXmlCal(startDateAfter));
		readQuery.getFilterOrFilterByCustomInfo().add(filterByStartDate);
	}

	/**
	 * Converts millis into XML Schema lexical date-time text. Because the calendar is built in
	 * ACTUALS_TIMEZONE, the output carries that zone's offset instead of the JVM default zone's.
	 */
	private String toXmlCal(long time) {
		GregorianCalendar calendar = new GregorianCalendar(
				ClarityTimeWorkedUtil.ACTUALS_TIMEZONE);
		calendar.setTimeInMillis(time);
		return ClarityUtil.getDatatypeFactory().newXMLGregorianCalendar(calendar).toXMLFormat();
	}

	private MessageElement[] createMessage(NikuDataBusReadType readBus) throws JAXBException,
			ParserConfigurationException {
		// The marshalled document's root element becomes the only element of the outgoing message
		// array.
		Document xmlDoc = marhsallNikuDataBus(readBus);
		return new MessageElement[] { new MessageElement(xmlDoc.getDocumentElement()) };
	}

	@Override
	public TimePeriods parseNikuResponse(NikuDataBus nikuBus, IProgressMonitor monitor) throws CoreException {
		try {
			// Only the first element of the response is parsed; any further elements are ignored.
			Node rootNode = nikuBus.get_any()[0];

			TimeperiodNikuDataBus bus = unmarshallNikuBusSansNamespaces(rootNode);

			return getNonEmptyTimePeriods(bus);
		} catch (JAXBException ex) {
			throw ClaritySoapExceptionHandler.createCoreException(ex, location);
		} catch (UnsupportedEncodingException ex) {
			throw ClaritySoapExceptionHandler.createCoreException(ex, location);
		} catch (SAXException ex) {
			throw ClaritySoapExceptionHandler.createCoreException(ex, location);
		}
	}

	/**
	 * Keeps the server's order and keeps only periods whose timesheets element is present. For
	 * example, three returned periods of which only the second has timesheets give a result
	 * holding just that one.
	 */
	private TimePeriods getNonEmptyTimePeriods(TimeperiodNikuDataBus bus) {
		TimePeriods nonEmptyPeriods = new TimePeriods();
		for (TimePeriod period : bus.getTimePeriods().getTimePeriod()) {
			if (period.getTimeSheets() != null) {
				nonEmptyPeriods.getTimePeriod().add(period);
			}
		}
		return nonEmptyPeriods;
	}

	@Override
	protected String getXogResponseErrorDescription(Object xogOutput) {
		// Returns a description only for a TimeperiodXOGOutput that has error information; every
		// other input yields null.
		if (xogOutput instanceof TimeperiodXOGOutput
				&& ((TimeperiodXOGOutput) xogOutput).getErrorInformation() != null) {
			return ((TimeperiodXOGOutput) xogOutput).getErrorInformation().getDescription();
		}
		return null;
	}

	@Override
	public synchronized JAXBContext getJaxbRequestContext() throws JAXBException {
		// On a JAXBException this returns null instead of rethrowing, and nothing is cached.
		try {
			if (jaxbRequestContext == null) {
				jaxbRequestContext = JAXBContext.newInstance(NikuDataBusReadType.class);
			}
			return jaxbRequestContext;
		} catch (JAXBException e) {
			return null;
		}
	}

	@Override
	public synchronized JAXBContext getJaxbResponseContext() {
		try {
			if (jaxbResponseContext == null) {
				// Binds both the response bus and TimePeriods so either root can be unmarshalled.
				jaxbResponseContext = JAXBContext.newInstance(TimeperiodNikuDataBus.class, TimePeriods.class);
			}
			return jaxbResponseContext;
		} catch (JAXBException e) {
			return null;
		}
	}

	/**
	 * A successful read yields a TimeperiodNikuDataBus. Anything else is a server output or an
	 * unknown document and is thrown as a CoreException carrying whatever error text it holds.
	 */
	private TimeperiodNikuDataBus unmarshallNikuBusSansNamespaces(Node node) throws SAXException, JAXBException,
			UnsupportedEncodingException, CoreException {

		SAXSource source = getSaxSourceForUnmarshalling(node);
		Unmarshaller unmarshaller = getJaxbResponseContext().createUnmarshaller();

		Object xogResponse = unmarshaller.unmarshal(source);
		if (xogResponse instanceof TimeperiodNikuDataBus) {
			return (TimeperiodNikuDataBus) xogResponse;
		}
		throw getExceptionFromUnexpectedResponse(xogResponse);
	}

	/**
	 * Builds the error status from one of three cases. For a timeperiod output, the first record's
	 * error is used; without records, the output-level description or an empty reason is used. For
	 * a generic XOG output, all its elements are joined. For anything else, a fixed message is
	 * used.
	 */
	private CoreException getExceptionFromUnexpectedResponse(Object xogResponse) {
		final CoreException exception;
		if (xogResponse instanceof TimeperiodXOGOutput) {
			TimeperiodXOGOutput xogOutput = (TimeperiodXOGOutput) xogResponse;
			String reason = "";
			List<TimeperiodXOGOutput.Records.Record> records = xogOutput.getRecords() != null ? xogOutput
					.getRecords().getRecord() : null;
			// With no records, the reason stays empty unless the output itself has an error
			// description.
			if (records == null || records.isEmpty()) {
				String description = getXogResponseErrorDescription(xogOutput);
				if (description != null) {
					reason = description;
				}
			} else {
				// Only the first record is reported. Severity S, description D and exception text
				// E give the reason "S D E"; E is left out when absent.
				TimeperiodErrorInformationType errorInfo = records.get(0).getErrorInformation();
				reason += errorInfo.getSeverity() + " " + errorInfo.getDescription();
				TimeperiodErrorInformationType.Exception xogException = errorInfo.getException();
				if (xogException != null && xogException.getValue() != null) {
					reason += " " + xogException.getValue();
				}
			}
			exception = new CoreException(RepositoryStatus.createStatus(location.getUrl(), IStatus.ERROR,
					"com.selvovo.internal.ca.clarity.ppm.core", reason));
		} else if (xogResponse instanceof XOGOutput) {
			XOGOutput xogOutput = (XOGOutput) xogResponse;
			StringBuilder sb = new StringBuilder();
			// Each element's text is followed by a space, so two elements A and B give "A B ".
			for (MessageElement message : xogOutput.get_any()) {
				sb.append(message.toString());
				sb.append(" ");
			}
			exception = new CoreException(RepositoryStatus.createStatus(location.getUrl(), IStatus.ERROR,
					"com.selvovo.internal.ca.clarity.ppm.core", sb.toString()));
		} else {
			exception = new CoreException(RepositoryStatus.createStatus(location.getUrl(), IStatus.ERROR,
					"com.selvovo.internal.ca.clarity.ppm.core", Messages.ClarityXogClientBase_NoNikuDataBus));
		}
		return exception;
	}

}
