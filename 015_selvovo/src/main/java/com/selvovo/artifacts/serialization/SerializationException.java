/*
 * Unchecked exception for failed serialization that can carry the input text that failed, held
 * through a soft reference. Every public constructor funnels into the private one, which takes an
 * Optional, so an absent form becomes a null referent.
 */
package com.selvovo.artifacts.serialization;

import com.selvovo.artifacts.annotations.NoExtend;

import java.lang.ref.SoftReference;
import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public class SerializationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    // Held softly, so it may be cleared by the garbage collector
    private final SoftReference<String> serializedForm;

    public SerializationException(String msg) {
        this(msg, Optional.<String> empty(), null);
    }

    public SerializationException(String msg, String serializedForm) {
        this(msg, serializedForm, null);
    }

    /**
     * Optional.of throws NullPointerException on a null serializedForm; use the message-and-cause
     * constructor when there is no form.
     */
    public SerializationException(String msg, String serializedForm, @Nullable Throwable cause) {
        this(msg, Optional.of(serializedForm), cause);
    }

    public SerializationException(String message, @Nullable Throwable cause) {
        this(message, Optional.<String> empty(), cause);
    }

    private SerializationException(String message, Optional<String> serializedForm, @Nullable Throwable cause) {
        super(message, cause);
        this.serializedForm = new SoftReference<String>(serializedForm.orElse(null));
    }

    /**
     * Returns null when no form was given or when the collector has cleared it.
     */
    @Nullable
    public String getSerializedForm() {
        return serializedForm.get();
    }
}
