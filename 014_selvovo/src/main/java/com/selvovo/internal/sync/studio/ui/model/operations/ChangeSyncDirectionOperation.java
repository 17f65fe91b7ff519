/*
 * Sets the strategy on each side of an attribute mapping to express one of four sync directions,
 * then keeps a warning in the mapping's errors in step with the result. Attribute 0 is the source
 * side and attribute 1 the target side; each side is either set to IGNORE or has its strategy
 * cleared to null. Choosing None adds a warning naming the attributes. Any other direction removes
 * the warnings whose message matches PATTERN and leaves other errors in place.
 */
package com.selvovo.internal.sync.studio.ui.model.operations;

import com.selvovo.internal.sync.studio.ui.model.SyncDirection;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeMapping.Attribute;
import com.selvovo.sync.core.persistence.AttributeStrategyType;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Operation to change the synchronization direction of an attribute mapping
 * 
 * 
 */
public class ChangeSyncDirectionOperation implements Runnable {

	private final AttributeMapping attributeMapping;
	private final SyncDirection direction;
	/**
	 * Matches every message built for the None case, since all three variants start with this
	 * prefix. It is used to find and strip those warnings later.
	 */
	private static final Pattern PATTERN = Pattern
			.compile("Attribute mapping is set to ignore on both sides.*");

	public ChangeSyncDirectionOperation(AttributeMapping mapping, SyncDirection direction) {
		this.attributeMapping = mapping;
		this.direction = direction;
	}

	@Override
	public void run() {

		// Requires the mapping to hold at least two attributes.
		Attribute sourceAttribute = attributeMapping.getAttribute().get(0);
		Attribute targetAttribute = attributeMapping.getAttribute().get(1);

		// In ignores only the target side, Out ignores only the source side, InOut clears both
		// strategies and None ignores both.
		switch (direction) {
		case In:
			sourceAttribute.setStrategy(null);
			targetAttribute.setStrategy(AttributeStrategyType.IGNORE);
			break;
		case Out:
			sourceAttribute.setStrategy(AttributeStrategyType.IGNORE);
			targetAttribute.setStrategy(null);
			break;
		case InOut:
			sourceAttribute.setStrategy(null);
			targetAttribute.setStrategy(null);
			break;
		case None:
			sourceAttribute.setStrategy(AttributeStrategyType.IGNORE);
			targetAttribute.setStrategy(AttributeStrategyType.IGNORE);
			break;
		}
		// Runs after the strategies are set, so the warnings reflect the new direction.
		checkValidationStatus();
	}

	private void checkValidationStatus() {
		switch (direction) {
		case None:
			Attribute sourceAttribute = attributeMapping.getAttribute().get(0);
			Attribute targetAttribute = attributeMapping.getAttribute().get(1);

			// Create warning message
			String fromAttributeKey = (sourceAttribute.getId() != null) ? sourceAttribute.getId() : sourceAttribute
					.getKey();
			String toAttributeKey = (targetAttribute.getId() != null) ? targetAttribute.getId() : targetAttribute
					.getKey();

			String validationMessage;
			if (fromAttributeKey != null && toAttributeKey != null) {
				// list the attribute names in alphabetical order
				int nameComparison = fromAttributeKey.compareTo(toAttributeKey);
				validationMessage = NLS.bind(
						"Attribute mapping is set to ignore on both sides and attributes {0} and {1} will not be synchronized.",
						nameComparison < 0 ? fromAttributeKey : toAttributeKey,
						nameComparison < 0 ? toAttributeKey : fromAttributeKey);
			} else if (fromAttributeKey == null && toAttributeKey == null) {
				// Neither side has a name, so the bare prefix is used. It still matches PATTERN
				// because .* allows an empty tail.
				validationMessage = "Attribute mapping is set to ignore on both sides";
			} else {
				// Exactly one side is named, and that name is used whichever side it came from.
				validationMessage = NLS.bind(
						"Attribute mapping is set to ignore on both sides and attribute {0} will not be populated.",
						fromAttributeKey != null ? fromAttributeKey : toAttributeKey);
			}

			// add warning
			attributeMapping.addError(new ValidationStatus(null, IStatus.WARNING, validationMessage));
			break;

		// non 'none' changes remove the 'none' warning message possibly
		default:
			// clean up any 'none' warnings based on the regex above
			IStatus error = attributeMapping.getErrors();

			// A MultiStatus holds several errors. Its children are copied, the matching warnings
			// are dropped, and the rest are re-added after clearing, so unrelated errors stay in
			// their original order.
			if (error instanceof MultiStatus) {
				ArrayList<IStatus> errors = new ArrayList<IStatus>(Arrays.asList(error.getChildren()));

				Iterator<IStatus> iterator = errors.iterator();
				while (iterator.hasNext()) {
					if (isNoneDirectionWarning(iterator.next())) {
						iterator.remove();
					}
				}

				attributeMapping.clearErrors();

				if (!errors.isEmpty()) {
					for (IStatus errorToAdd : errors) {
						attributeMapping.addError(errorToAdd);
					}
				}
			} else if (error != null) {
				// A single status is cleared only when it is itself a None warning; any other
				// error is kept.
				if (isNoneDirectionWarning(error)) {
					attributeMapping.clearErrors();
				}
			}
			break;
		}

	}

	private boolean isNoneDirectionWarning(IStatus error) {
		// Uses matches, so the whole message must fit the pattern, not just contain it.
		return PATTERN.matcher(error.getMessage()).matches();
	}
}
