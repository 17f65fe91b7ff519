/*
 * Builds display text and images for the attribute-mapping editor and pulls mappings or handlers
 * out of workbench selections. Attribute labels are resolved through the repository schema, first
 * by id and then by key. They fall back to the fixed common labels, then to an "unknown" message.
 * Labels are trimmed and shortened to ALLOWABLE_LABEL_SIZE characters. A mapping's sync direction
 * comes from the IGNORE strategies on its source (index 0) and target (index 1) attributes. The
 * class has only static members and cannot be instantiated.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.studio.ui.CommonSyncImages;
import com.selvovo.internal.sync.studio.ui.model.SyncDirection;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.persistence.AttributeHandler;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeStrategyType;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.TaskSyncModelWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.commons.ui.ClipboardCopier;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.handlers.HandlerUtil;

public final class SyncUiUtil {

	/**
	 * Filled lazily by getCommonAttributeLabel on its first call and never changed afterwards.
	 */
	private static final Map<String, String> COMMON_LABELS = new HashMap<String, String>();

	/**
	 * Maximum length of a shortened label; shortenLabel derives its head and tail lengths from
	 * this value.
	 */
	public static final int ALLOWABLE_LABEL_SIZE = 30;

	/**
	 * Only the first element of a structured selection is checked; an empty selection, another
	 * selection type or another element type gives null.
	 */
	public static AttributeHandler getAttributeHandler(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			if (!structuredSelection.isEmpty() && structuredSelection.getFirstElement() instanceof AttributeHandler) {
				return (AttributeHandler) structuredSelection.getFirstElement();
			}
		}
		return null;
	}

	public static AttributeMapping getAttributeMapping(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			if (!structuredSelection.isEmpty() && structuredSelection.getFirstElement() instanceof AttributeMapping) {
				return (AttributeMapping) structuredSelection.getFirstElement();
			}
		}
		return null;
	}

	public static String getSourceLabel(RepositorySchema schema, AttributeMapping mapping) {
		return getAttributeMappingLabel(mapping, schema, 0);
	}

	public static String getTargetLabel(RepositorySchema schema, AttributeMapping mapping) {
		return getAttributeMappingLabel(mapping, schema, 1);
	}

	/**
	 * The mapping's attribute list holds the source at index 0 and the target at index 1, so it
	 * must have at least two entries.
	 */
	private static String getAttributeMappingLabel(AttributeMapping mapping, RepositorySchema schema, int attribute) {
		AttributeMapping.Attribute sourceAttribute = mapping.getAttribute().get(attribute);
		return getLabel(sourceAttribute.getId(), sourceAttribute.getKey(), schema);
	}

	public static String getAttributeHandlerLabel(AttributeHandler handler, RepositorySchema schema) {
		return getLabel(handler.getId(), handler.getKey(), schema);
	}

	/**
	 * Without schema metadata, the raw id is shown with the unknown-id message, or the key with
	 * the unknown-key message if the id is null; with neither, the result is an empty string.
	 */
	private static String getLabel(String id, String key, RepositorySchema schema) {
		AttributeMetaData metaData = getAttributeMetadata(schema, id, key);
		if (metaData == null) {
			if (id != null) {
				return formatAttribute(id, null, Messages.SyncUiUtil_unknownId);
			} else if (key != null) {
				return formatAttribute(key, null, Messages.SyncUiUtil_unknownKey);
			} else {
				return "";
			}
		} else {
			return getLabel(metaData);
		}
	}

	/**
	 * Returns null when there is no schema, so callers fall back to the unknown-attribute text;
	 * lookup by key is tried only when the id finds nothing.
	 */
	private static AttributeMetaData getAttributeMetadata(RepositorySchema schema, String id, String key) {
		if (schema == null) {
			return null;
		}

		AttributeMetaData result = schema.getAttributeMetaData(id);
		if (result == null) {
			result = schema.getAttributeMetaDataByKey(key);
		}
		return result;
	}

	/**
	 * An empty schema label is replaced by a common label for the id, then for the key. For
	 * example, label "Priority:" with id "prio" gives "Priority [prio]", because
	 * cleanupAttributeName drops the colon.
	 */
	public static String getLabel(AttributeMetaData metaData) {

		String id = metaData.getAttributeId();
		String key = metaData.getKey();
		String label = metaData.getLabel();
		if (Strings.isNullOrEmpty(label)) {
			label = getCommonAttributeLabel(id);
			if (Strings.isNullOrEmpty(label)) {
				label = getCommonAttributeLabel(key);
			}
		}

		if (id != null) {
			return formatAttribute(id, label, Messages.SyncUiUtil_unknownId);
		} else if (key != null) {
			return formatAttribute(key, label, Messages.SyncUiUtil_unknownKey);
		} else {
			return "";
		}
	}

	/**
	 * With no label, the id is bound into the given message template; otherwise the result is the
	 * cleaned label followed by the id in brackets.
	 */
	private static String formatAttribute(String id, String label, String noLabelFormat) {
		if (Strings.isNullOrEmpty(label)) {
			return NLS.bind(noLabelFormat, id);
		} else {
			return String.format("%s [%s]", cleanupAttributeName(label), id);
		}
	}

	public static ImageDescriptor getDirectionImage(AttributeMapping mapping) {
		SyncDirection direction = getSyncDirection(mapping);
		ImageDescriptor descriptor = null;
		// A null direction shows the JFace missing-image placeholder instead of leaving the
		// descriptor null.
		if (direction == null) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
		switch (direction) {
		case In:
			descriptor = CommonSyncImages.DIRECTION_IN;
			break;
		case Out:
			descriptor = CommonSyncImages.DIRECTION_OUT;
			break;
		case InOut:
			descriptor = CommonSyncImages.DIRECTION_BOTH;
			break;
		case None:
			descriptor = CommonSyncImages.DIRECTION_NONE;
			break;
		}
		return descriptor;
	}

	/**
	 * IGNORE on the source only gives Out, IGNORE on the target only gives In, neither gives
	 * InOut, and both give None. For example, source IGNORE with target COPY gives Out.
	 */
	public static SyncDirection getSyncDirection(AttributeMapping mapping) {
		AttributeMapping.Attribute source = mapping.getAttribute().get(0);
		AttributeMapping.Attribute target = mapping.getAttribute().get(1);
		boolean ignoreSource = (source.getStrategy() == AttributeStrategyType.IGNORE);
		boolean ignoreTarget = (target.getStrategy() == AttributeStrategyType.IGNORE);
		if (ignoreSource && !ignoreTarget) {
			return SyncDirection.Out;
		} else if (ignoreTarget && !ignoreSource) {
			return SyncDirection.In;
		} else if (!ignoreSource && !ignoreTarget) {
			return SyncDirection.InOut;
		} else {
			return SyncDirection.None;
		}
	}

	/**
	 * Returns null for any id other than the two common task keys, so callers test the result for
	 * null or empty.
	 */
	@VisibleForTesting
	public static String getCommonAttributeLabel(String id) {
		if (COMMON_LABELS.isEmpty()) {
			COMMON_LABELS.put("task.common.key", Messages.SyncUiUtil_TaskKey);
			COMMON_LABELS.put("task.common.kind", Messages.SyncUiUtil_TaskKind);
		}
		return COMMON_LABELS.get(id);
	}

	/**
	 * A null input gives an empty string. Only one trailing colon is removed, after trimming, so
	 * "Name: :" becomes "Name:" before shortening.
	 */
	public static String cleanupAttributeName(String input) {
		if (input == null) {
			return "";
		}
		input = input.trim();
		// drop a single trailing colon
		if (input.endsWith(":")) {
			input = input.substring(0, input.length() - 1);
		}
		return shortenLabel(input);
	}

	/**
	 * A null mapping is a no-op. Both serialization failures are wrapped in a CoreException with
	 * ERROR severity, so callers handle one exception type.
	 */
	public static void copyAttributeMappingToClipboard(AttributeMapping attributeMapping) throws CoreException {
		if (attributeMapping == null) {
			return;
		}

		try {
			String nodexml = TaskSyncModelWriter.writeModelArtifact(attributeMapping);

			ClipboardCopier.getDefault().copy(nodexml);
		} catch (JAXBException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e));
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e));
		}

	}

	public static AttributeMapping getAttributeMapping(ExecutionEvent event) {
		// get the current selection
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		return getAttributeMapping(selection);
	}

	/**
	 * The display name is used when present; otherwise the default template is filled with the
	 * mapping's source and target labels.
	 */
	public static String getTaskMappingLabel(TaskMapping taskMapping) {
		String result = taskMapping.getDisplayName();
		if (result == null) {
			result = NLS.bind(Messages.SyncUiUtil_DefaultMappingNameTemplate,
					SyncModelUtil.getSourceLabel(taskMapping), SyncModelUtil.getTargetLabel(taskMapping));
		}
		return result;
	}

	public static String getShortRepositoryLabel(TaskRepository taskRepository) {
		String proposedRepositoryLabel = taskRepository.getRepositoryLabel();
		return shortenLabel(proposedRepositoryLabel);
	}

	/**
	 * The input must not be null. For ALLOWABLE_LABEL_SIZE 30, a longer input keeps its first 14
	 * characters, then "...", then its last 13 characters. A 40-character label therefore becomes
	 * exactly 30 characters, while a 30-character label is returned unchanged.
	 */
	private static String shortenLabel(String input) {
		if (input.length() > ALLOWABLE_LABEL_SIZE) {
			StringBuilder builder = new StringBuilder();
			int origPartition = ALLOWABLE_LABEL_SIZE / 2 - 1;
			builder.append(input.substring(0, origPartition));
			builder.append("...");
			int hashPartition = ALLOWABLE_LABEL_SIZE / 2;
			builder.append(input.substring(input.length() - hashPartition + 2));
			return builder.toString();
		}
		return input;
	}

	private SyncUiUtil() {
		// Not to be instantiated
	}

}
