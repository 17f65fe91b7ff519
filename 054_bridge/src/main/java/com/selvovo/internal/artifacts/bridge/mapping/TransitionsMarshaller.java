/*
 * Turns a list of transitions into Mylyn operation attributes under a root attribute. apply adds a
 * leave operation first, then one operation attribute per transition, with that transition's own
 * fields marshalled beneath it by EntityMarshaller, and finally the operation selector attribute.
 * An empty list adds nothing. The static helpers build the attribute and operation ids, and
 * getTransitionId strips the connector prefix from a selected operation's value.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.Transition;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskOperation;

@SuppressWarnings("restriction")
public class TransitionsMarshaller {

	/**
	 * Transition operations are prefixed with "connector." and the leave operation with
	 * "internal.", so getTransitionId rejects the leave value, for example "internal.leave", with
	 * ConnectorException.
	 */
	private static final String LEAVE_OPERATION_ID = "leave";
	private static final String ID_PREFIX_CONNECTOR = "connector.";
	private static final String ID_PREFIX_INTERAL = "internal.";
	private final List<Transition> transitions;
	private final ArtifactService artifactService;

	public TransitionsMarshaller(List<Transition> transitions, ArtifactService artifactService) {
		// The copy is immutable; a null list or a null element fails with NullPointerException
		// from Guava.
		this.transitions = ImmutableList.copyOf(transitions);
		this.artifactService = Preconditions.checkNotNull(artifactService);
	}

	public void apply(TaskAttribute root) {
		if (transitions.isEmpty()) {
			return;
		}
		// Order: the leave operation, then the transitions in list order, then the operation
		// selector.
		createLeaveOperationAttribute(root);		
		for(Transition transition: transitions) {
			marshalTransition(root,transition);
		}
		createOperationAttribute(root);
		
	}

	private void createLeaveOperationAttribute(TaskAttribute root) {
		// Produces the id "task.common.operation-internal.leave", with operation value
		// "internal.leave" and label "Leave".
		TaskAttribute attribute = root.createAttribute(new StringBuilder("task.common.operation-").append(
				getLeaveOperationId()).toString());
		TaskOperation.applyTo(attribute, getLeaveOperationId(), "Leave");
	}

	private void createOperationAttribute(TaskAttribute root) {
		TaskAttribute opAttribute = root.createAttribute(TaskAttribute.OPERATION);
		opAttribute.getMetaData().setType(TaskAttribute.TYPE_OPERATION);		
	}

	private void marshalTransition(TaskAttribute root, Transition transition) {
		// For a transition id of 11, the attribute id is "task.common.operation-connector.11" and
		// the operation value is "connector.11".
		TaskAttribute attribute = root.createAttribute(getAttributeId(transition));
		TaskOperation.applyTo(attribute, new StringBuilder(ID_PREFIX_CONNECTOR).append(getId(transition)).toString(),
				getLabel(transition));
		// The transition's own schema fields become children of its operation attribute.
		new EntityMarshaller(transition, attribute,artifactService).apply();
	}

	public static String getLeaveOperationId() {
		return ID_PREFIX_INTERAL + LEAVE_OPERATION_ID;
	}

	/**
	 * Reverses the operation value: "connector.11" gives "11", and any value without the connector
	 * prefix throws ConnectorException.
	 */
	public static String getTransitionId(TaskAttribute operationAttribute) {
		String value = operationAttribute.getValue();
		if (!value.startsWith(ID_PREFIX_CONNECTOR)) {
			throw new ConnectorException(MessageFormat.format("Operation attribute value {0} must start with {1}", value,
					ID_PREFIX_CONNECTOR));
		}
		return value.substring(ID_PREFIX_CONNECTOR.length());
	}

	public static String getAttributeId(Transition transition) {
		return new StringBuilder("task.common.operation-").append(ID_PREFIX_CONNECTOR).append(getId(transition)).toString();
	}

	/**
	 * The id is appended through toString, so it may be of any type.
	 */
	private static Object getId(Transition transition) {
		return transition.getAttributeChecked(StandardFields.TRANSITION_ID);
	}

	private static String getLabel(Transition transition) {
		return transition.getAttributeChecked(StandardFields.TRANSITION_LABEL,String.class);
	}

}
