/*
 * Builds AttributeMapping objects that pair one attribute id from each of two repositories. The
 * static createSimpleMapping does the building, and the other two methods supply its arguments.
 * createSummaryMapping resolves the summary attribute key through each TaskData's attribute
 * mapper, while createSimpleBidirectionalMapping takes the ids directly. The two TaskData fields
 * are used only by createSummaryMapping.
 */
package com.selvovo.internal.sync.core.model.persistence.sync;

import com.google.common.base.Preconditions;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeStrategyType;
import com.selvovo.sync.core.persistence.ConflictResolutionPolicyType;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class AttributeMappingBuilder {

	private final TaskData firstTaskData;
	private final TaskData secondTaskData;

	public AttributeMappingBuilder(TaskData firstTaskData, TaskData secondTaskData) {
		this.firstTaskData = Preconditions.checkNotNull(firstTaskData);
		this.secondTaskData = Preconditions.checkNotNull(secondTaskData);
	}

	/**
	 * Both sides copy the summary, and on a conflict the first repository's value wins.
	 */
	public AttributeMapping createSummaryMapping() {
		String firstId = firstTaskData.getAttributeMapper().mapToRepositoryKey(firstTaskData.getRoot(),
				TaskAttribute.SUMMARY);
		String secondId = secondTaskData.getAttributeMapper().mapToRepositoryKey(secondTaskData.getRoot(),
				TaskAttribute.SUMMARY);
		return createSimpleMapping(firstId, AttributeStrategyType.COPY, secondId, AttributeStrategyType.COPY,
				ConflictResolutionPolicyType.REPOSITORY_1_DOMINATES);
	}

	public static AttributeMapping createSimpleBidirectionalMapping(String firstId, String secondId) {
		return createSimpleMapping(firstId, AttributeStrategyType.COPY, secondId, AttributeStrategyType.COPY,
				ConflictResolutionPolicyType.NO_SYNC);
	}

	public static AttributeMapping createSimpleMapping(String firstId, AttributeStrategyType firstStrategy,
			String secondId, AttributeStrategyType secondStrategy, ConflictResolutionPolicyType conflictResolutionType) {
		AttributeMapping mapping = new AttributeMapping();
		// NO_SYNC and COPY are never written, so a mapping given either leaves the conflict policy
		// or that attribute's strategy unset.
		if (!conflictResolutionType.equals(ConflictResolutionPolicyType.NO_SYNC)) {
			mapping.setConflictResolutionPolicy(conflictResolutionType);
		}

		AttributeMapping.Attribute firstAttribute = new AttributeMapping.Attribute();
		firstAttribute.setId(firstId);
		if (!firstStrategy.equals(AttributeStrategyType.COPY)) {
			firstAttribute.setStrategy(firstStrategy);
		}
		// The first id is always added before the second, so the attribute list keeps the order of
		// the arguments.
		mapping.getAttribute().add(firstAttribute);

		AttributeMapping.Attribute secondAttribute = new AttributeMapping.Attribute();
		secondAttribute.setId(secondId);
		if (!secondStrategy.equals(AttributeStrategyType.COPY)) {
			secondAttribute.setStrategy(secondStrategy);
		}
		mapping.getAttribute().add(secondAttribute);
		return mapping;
	}
}
