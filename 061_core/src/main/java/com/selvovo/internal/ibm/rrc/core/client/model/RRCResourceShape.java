/*
 * Holds the attributes of one resource shape, keyed by attribute id, each with a label, a Mylyn
 * type, an OSLC value type and options, and turns them into Mylyn TaskAttributes. createAttribute
 * prefers a field from RRCTaskSchema. Otherwise it builds metadata from the shape, or defaults for
 * ids treated as RDF/OSLC attributes. addMissingAttributes adds shape attributes that are absent
 * from a task's root, skipping ignored ids and logging failures. Label-to-id lookup uses a reverse
 * map that is built lazily.
 */
package com.selvovo.internal.ibm.rrc.core.client.model;

import com.selvovo.internal.ibm.rrc.core.Messages;
import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;
import com.selvovo.internal.ibm.rrc.core.RRCTaskSchema;
import com.selvovo.internal.ibm.rrc.core.client.operations.GetResourceShapeOperation;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.osgi.util.NLS;

/**
 * Model class for the resource shapes supported by an RRC server
 * 
 * 
 */
public class RRCResourceShape implements Serializable {
	/**
	 * Value for one shape attribute; the outer class reads its fields directly.
	 */
	public static class RRCShapeAttribute implements Serializable {

		private static final long serialVersionUID = -3307912791626767437L;
		private final String label;
		private final String mylynType;
		private final String oslcValueType;
		private final Map<String, String> options;

		public RRCShapeAttribute(String label, String mylynType, String oslcValueType, Map<String, String> options) {
			this.label = label;
			this.mylynType = mylynType;
			this.oslcValueType = oslcValueType;
			this.options = options;
		}

		/**
		 * @return the label
		 */
		public String getLabel() {
			return label;
		}
	}

	private static final long serialVersionUID = 5185407975837807273L;
	/**
	 * Transient, so it is rebuilt on first lookup after deserialization. Once built it is not
	 * refreshed, so attributes added afterwards are not found by label.
	 */
	private transient Map<String, String> labelToIdMap;

	private final Map<String, RRCShapeAttribute> attributes = new ConcurrentHashMap<String, RRCShapeAttribute>();

	private String uuid;
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAttributeIdForLabel(String label) {
		if (labelToIdMap == null) {
			labelToIdMap = new HashMap<String, String>();
			// If two attributes share a label, the one iterated last wins.
			populateLabelToIdMap();
		}
		return labelToIdMap.get(label);
	}

	private void populateLabelToIdMap() {
		for (Map.Entry<String, RRCResourceShape.RRCShapeAttribute> entry : attributes.entrySet()) {
			labelToIdMap.put(entry.getValue().getLabel(), entry.getKey());
		}
	}

	public void addAttribute(String id, String label, GetResourceShapeOperation.RRCTypeInfo typeInfo) {
		// Replaces any attribute already stored under the same id.
		attributes.put(id, new RRCShapeAttribute(label, typeInfo.type, typeInfo.rdfUrl, typeInfo.options));
	}

	public String getAttributeLabel(String attributeId) {
		RRCShapeAttribute attribute = attributes.get(attributeId);
		if (attribute != null) {
			return attribute.label;
		} else {
			// An unknown id falls back to the id itself as its label.
			return attributeId;
		}
	}

	public String getAttributeOslcValueType(String attributeId) {
		RRCShapeAttribute attribute = attributes.get(attributeId);
		if (attribute != null) {
			return attribute.oslcValueType;
		} else {
			// Same fallback: an unknown id is returned as its own value type.
			return attributeId;
		}
	}

	public String getAttributeType(String attributeId) {
		RRCShapeAttribute attribute = attributes.get(attributeId);
		if (attribute != null) {
			return attribute.mylynType;
		}

		// For an unknown id, anything not starting with "rm_property:" becomes "oslcAttribute". An
		// unknown "rm_property:x" falls through to "shortText".
		if (isRDFOrOSLCAttribute(attributeId)) {
			return "oslcAttribute";
		}

		return "shortText";
	}

	public Map<String, String> getAttributeOptions(String attributeId) {
		RRCShapeAttribute attribute = attributes.get(attributeId);
		if (attribute != null) {
			Map<String, String> options = attribute.options;
			if (options != null) {
				return options;
			}
		}
		return Collections.emptyMap();
	}

	public TaskAttribute createAttribute(TaskAttribute root, String attributeId) throws CoreException {
		// A schema field takes precedence even when the shape defines the same id.
		AbstractTaskSchema.Field field = RRCTaskSchema.getDefault().getFieldByKey(attributeId);
		if (field != null) {
			return field.createAttribute(root);
		} else if (attributes.containsKey(attributeId) || isRDFOrOSLCAttribute(attributeId)) {
			TaskAttribute attribute = root.createAttribute(attributeId);
			attribute.getMetaData().setType(getAttributeType(attributeId));
			attribute.getMetaData().setKind(getAttributeKind(attributeId));
			attribute.getMetaData().setLabel(getAttributeLabel(attributeId));
			// isReadOnly reads the type and label set just above, so those two calls must come
			// first.
			attribute.getMetaData().setReadOnly(isReadOnly(attribute));

			attribute.getMetaData().putValue("oslc:valueType", getAttributeOslcValueType(attributeId));
			Map<String, String> options = getAttributeOptions(attributeId);
			for (Map.Entry<String, String> entry : options.entrySet()) {
				attribute.putOption(entry.getKey(), entry.getValue());
			}
			// The rich-text check relies on the type already set on the metadata.
			if (RRCTaskDataUtil.isRichTextType(attribute)) {
				attribute.getMetaData().putValue("rdf:parseType", "Literal");
			}

			return attribute;
		}
		// Raised with INFO severity; addMissingAttributes logs it instead of propagating it.
		throw new CoreException(new Status(IStatus.INFO, "com.selvovo.ibm.rrc.core", NLS.bind(
				Messages.RRCResourceShape_AttributeNotPartOfSchema, attributeId)));
	}

	private boolean isReadOnly(TaskAttribute attribute) {
		// Read-only when the id is an unknown non-rm_property id, the type is date or dateTime,
		// the label is "Artifact Format" in any case, or the id is dc:contributor.
		return isRDFOrOSLCAttribute(attribute.getId())
				|| "dateTime".equals(attribute.getMetaData().getType())
				|| "date".equals(attribute.getMetaData().getType())
				|| "Artifact Format".equalsIgnoreCase(attribute.getMetaData().getLabel())
				|| "dc:contributor".equalsIgnoreCase(attribute.getId());
	}

	private String getAttributeKind(String attributeId) {
		String type = getAttributeType(attributeId);
		// OSLC types get no kind, so Mylyn does not treat them as default-kind attributes.
		if ("oslcAttribute".equals(type) || "oslcResource".equals(type)) {
			return null;
		}
		return TaskAttribute.KIND_DEFAULT;
	}

	private boolean isRDFOrOSLCAttribute(String attributeId) {
		// For example, "dc:title" absent from the map gives true, while "rm_property:_x" absent
		// from the map gives false.
		return !attributes.containsKey(attributeId) && !attributeId.startsWith("rm_property:");
	}

	public void addMissingAttributes(TaskAttribute root) {
		// Every id here is in the shape, so createAttribute either uses a schema field or builds
		// from the shape.
		for (String shapeAttributeId : attributes.keySet()) {
			if (root.getAttribute(shapeAttributeId) == null && !ignoredAttribute(shapeAttributeId)) {
				try {
					createAttribute(root, shapeAttributeId);
				} catch (CoreException e) {
					StatusHandler.log(e.getStatus());
				}
			}
		}
	}

	private boolean ignoredAttribute(String shapeAttributeId) {
		return ArrayUtils.contains(RRCTaskDataUtil.IGNORED_ATTRIBUTES, shapeAttributeId);
	}
}
