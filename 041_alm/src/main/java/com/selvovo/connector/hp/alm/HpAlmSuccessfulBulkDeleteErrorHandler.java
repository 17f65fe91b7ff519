/*
 * Checks whether an ALM exception with id "qccore.bulk-operation-failed" still reports every bulk
 * entry as succeeded. It follows a fixed path. First it takes the property with the same name,
 * then that property value's first BulkOperationResponse element, then that element's first
 * BulkEntries child, and finally it inspects each child of BulkEntries. Any step that finds
 * nothing yields false.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.connector.hp.alm.model.ExceptionProperty;
import com.selvovo.connector.hp.alm.model.ExceptionPropertyValue;
import com.selvovo.connector.hp.alm.model.QcException;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Detects bulk operation failures in which every bulk entry actually succeeded.
 */
public class HpAlmSuccessfulBulkDeleteErrorHandler {
	private static final String BULK_OPERATION_FAILURE = "qccore.bulk-operation-failed";

	public static boolean isSuccessfulBulkDelete(QcException exception) {
		if (BULK_OPERATION_FAILURE.equals(exception.getId())) {
			List<ExceptionProperty> exceptionProperties = exception.getExceptionProperties();
			for (ExceptionProperty property : exceptionProperties) {
				if (BULK_OPERATION_FAILURE.equals(property.getName())) {
					// The first property with a matching name decides the result; later properties
					// are never inspected.
					return bulkEntryAllSuccessful(property.getValue());
				}
			}
		}
		return false;
	}

	private static boolean bulkEntryAllSuccessful(@Nullable ExceptionPropertyValue value) {
		if (value != null) {
			List<Element> elements = value.getElements();
			for (Element element : elements) {
				// Only the first BulkOperationResponse element is examined; a null value yields
				// false.
				if ("BulkOperationResponse".equals(element.getNodeName())) {
					return bulkEntryAllSuccessfulForBulkOperationResponseChildren(element.getChildNodes());
				}
			}
		}
		return false;
	}

	private static boolean bulkEntryAllSuccessfulForBulkOperationResponseChildren(NodeList bulkOperationResponseChildren) {
		for (int i = 0; i < bulkOperationResponseChildren.getLength(); i++) {
			Node node = bulkOperationResponseChildren.item(i);
			if ("BulkEntries".equals(node.getNodeName())) {
				return bulkEntryAllSuccessfulForBulkEntriesChildren(node.getChildNodes());
			}
		}
		return false;
	}

	private static boolean bulkEntryAllSuccessfulForBulkEntriesChildren(NodeList bulkEntriesChildren) {
		for (int i = 0; i < bulkEntriesChildren.getLength(); i++) {
			Node node = bulkEntriesChildren.item(i);
			// Every child must be a BulkEntry element with Succeeded="true"; a whitespace text
			// node between entries is named "#text" and so gives false. An empty BulkEntries
			// yields true, because the loop never runs.
			if (!"BulkEntry".equals(node.getNodeName())) {
				return false;
			}
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				return false;
			}
			Element bulkOp = (Element) node;
			if (!"true".equals(bulkOp.getAttribute("Succeeded"))) {
				return false;
			}
		}
		return true;
	}
}
