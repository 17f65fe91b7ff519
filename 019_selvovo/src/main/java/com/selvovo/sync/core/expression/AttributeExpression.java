/*
 * Tests one attribute of a task against a fixed value using a relational operator, acting as a
 * leaf of the expression tree. The attribute is chosen either by mapped id or by raw key. Evaluate
 * then reads either one value or the full value list, depending on whether the operator is
 * multi-select, and passes it with the stored value to the operator. Fields are set through
 * setters after construction, so validate is where they are checked, and it reports every
 * configuration problem at once rather than stopping at the first.
 */
package com.selvovo.sync.core.expression;

import com.selvovo.internal.sync.core.SyncUtils;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.StringUtil;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.osgi.util.NLS;

public class AttributeExpression extends Expression {

	private static Logger logger = Logger.getLogger(AttributeExpression.class);
	private String attributeId;
	private String attributeKey;
	private RelationalOperator operator = null;
	private String value;

	@Override
	public boolean evaluate(TaskAttribute parentAttribute) {
		return operator.isMultiSelect() ? evaluateMultiValueAttribute(parentAttribute) : evaluateSingleValueAttribute(parentAttribute);
	}
	
	
	private boolean evaluateSingleValueAttribute(TaskAttribute parentAttribute) {
		// attributeId takes precedence: when it is set, the lookup goes through the mapped
		// attribute, and otherwise the raw child key is used.
		TaskAttribute attribute = attributeId == null ? parentAttribute.getAttribute(attributeKey)
				: parentAttribute.getMappedAttribute(attributeId);
		// Defaults to the empty string, so a missing attribute is compared as empty rather than as
		// null.
		String val = "";
		if (attribute != null) {
			val = attribute.getValue();
		} else if ("task.common.id".equals(attributeId)) {
			val = parentAttribute.getTaskData().getTaskId();
		} else if ("task.common.url".equals(attributeId)) {
			String url = SyncUtils.getTaskUrl(parentAttribute.getTaskData());
			if (url != null) {
				val = url;
			}
		}
		boolean result = operator.evaluateSingleValue(val, value);
		
		if (logger.isTraceEnabled()) {
			logger.trace(this + " = " +result+" for value" + val);
		}
		return result;
	}

	private boolean evaluateMultiValueAttribute(TaskAttribute parentAttribute) {
		TaskAttribute attribute = attributeId == null ? parentAttribute.getAttribute(attributeKey)
				: parentAttribute.getMappedAttribute(attributeId);
		// An absent attribute, or one without a value, is evaluated as an empty list and never as
		// null.
		List<String> allValues = Collections.emptyList();
		if (attribute != null && attribute.hasValue()) {
			allValues = attribute.getValues();
		} 
		boolean result = operator.evaluateMultipleValues(allValues, value);
		
		if (logger.isTraceEnabled()) {
			logger.trace(this + " = " +result+" for value"+(allValues.size()>1 ? "s " : "") + allValues.toString());
		}
		return result;
	}

	@Override
	public IStatus validate() {
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", 0, null, null);
		if (operator == null) {
			multiStatus.add(new ValidationStatus(this, "Must specify an operation"));
		} else {
			// Only the operators listed here are accepted; any other RelationalOperator constant
			// is reported as unusable in an attribute expression.
			switch (operator) {
			case EQUALS:
			case NOT_EQUALS:
			case EQUALS_IGNORE_CASE:
			case CONTAINS:
			case ANY_CONTAINS:
			case ALL_CONTAINS:
			case MATCHES:
			case ANY_MATCHES:
			case ALL_MATCHES:
			case IS_NULL:
				break;
			default:
				multiStatus.add(new ValidationStatus(this, NLS.bind(
						"\"{0}\" cannot be used in an attribute expression", operator.toString())));
			}
		}

		// Exactly one of attributeId and attributeKey must be set, and whichever is set must not
		// be empty according to StringUtil.empty.
		if (attributeId == null && attributeKey == null) {
			multiStatus.add(new ValidationStatus(this, "Must specify an attribute"));
		} else if (attributeId != null && attributeKey != null) {
			multiStatus.add(new ValidationStatus(this, "Only one of attributeKey or attributeId may be specified"));
		} else {
			if (attributeId != null && StringUtil.empty(attributeId)) {
				multiStatus.add(new ValidationStatus(this, "When specified attributeId must not be empty"));
			}
			if (attributeKey != null && StringUtil.empty(attributeKey)) {
				multiStatus.add(new ValidationStatus(this, "When specified attributeKey must not be empty"));
			}
		}

		// IS_NULL is the only operator allowed to run without a value.
		if (value == null && operator != RelationalOperator.IS_NULL) {
			multiStatus.add(new ValidationStatus(this, "Value must be specified"));
		}

		return multiStatus;
	}

	public String getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(String attributeId) {
		this.attributeId = attributeId;
	}

	public String getAttributeKey() {
		return attributeKey;
	}

	public void setAttributeKey(String attributeKey) {
		this.attributeKey = attributeKey;
	}

	public RelationalOperator getOperator() {
		return operator;
	}

	public void setOperator(RelationalOperator operator) {
		this.operator = operator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return new StringBuilder("(").append(attributeId == null ? attributeKey : attributeId).append(" ").append(operator.getValue())
				.append(" '").append(getValue()).append("')").toString();
	}
}
