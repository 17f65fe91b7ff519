package com.selvovo.artifacts.schema;

import com.selvovo.artifacts.types.RichText;
import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;

/**
 * Defines the standard field templates used by Tasktop transitions.
 */
public class TransitionFields {

    /**
     * The transition ID field uniquely identifies a transition.
     */
    public static final FieldTemplate<String> ID = new DefaultFieldTemplate<String>(StandardFields.TRANSITION_ID,
            String.class);

    /**
     * The label field which provides a human-readable name for a transition.
     */
    public static final FieldTemplate<String> LABEL = new DefaultFieldTemplate<String>(StandardFields.TRANSITION_LABEL,
            String.class);

    /**
     * Shares identity "content" with comment bodies but displays as "Comment".
     */
    public static final FieldTemplate<RichText> COMMENT = new DefaultFieldTemplate<RichText>(
            StandardFields.COMMENT_CONTENT, RichText.class, "Comment"); //$NON-NLS-1$

    private TransitionFields() {
    }
}
