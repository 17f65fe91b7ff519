package com.selvovo.commons.tasks.ui.query;

public interface FilterListener {

	/**
	 * Changes supported by a filterListener
	 */
	public enum Type {
		/**
		 * Each constant names the control whose change triggered the event.
		 */
		ATTRIBUTE_SELECTED, CONSTRAINT_SELECTED, VALUE_SELECTED, VALUE_TYPED, AND_OR_SELECTED, FILTER_REMOVED
	}

	/**
	 * Fired when a filter has changed and listeners configured on a filter will be notified Allows additional
	 * configuration on a control when a filter influences the behavior of a control
	 */
	static class FilterChangeEvent {

		private final Type type;

		public FilterChangeEvent(Type type) {
			this.type = type;
		}

		public Type getType() {
			return type;
		}
	}

	/**
	 * Called on the UI thread from SWT event listeners.
	 */
	void filterChanged(FilterChangeEvent event);
}
