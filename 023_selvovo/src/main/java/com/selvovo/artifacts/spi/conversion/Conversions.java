package com.selvovo.artifacts.spi.conversion;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Injector;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.modules.SdkScopes;
import com.selvovo.internal.artifacts.spi.conversion.DefaultToEntityValueConversion;
import com.selvovo.internal.artifacts.spi.conversion.DefaultToModelValueConversion;
import com.selvovo.internal.artifacts.spi.conversion.ReflectiveValueConversionStrategy;
import com.selvovo.internal.artifacts.spi.conversion.ValueConversionTargetEntity;

/**
 * Provides conversions of values between an entity and the model, relative to a given entity.
 */
@NoExtend
public abstract class Conversions {
	/**
	 * Kept for the lifetime of this object and used for every strategy lookup.
	 */
	private final Injector injector;

	protected Conversions(Injector injector) {
		super();
		// A null injector fails here, at construction, rather than on the first conversion.
		this.injector = checkNotNull(injector, "Must povide an injector");
	}
	/**
	 * Return a conversion capable of converting values that come from the model.
	 * 
	 * @param entity
	 *            an entity that the conversion will be relative to for the purposes of determining {@link Field}s and
	 *            the types of values that should be contained in fields. Cannot be null.
	 * @return a conversion capable of converting values that come from the model. Never null.
	 */
	public ToModelValueConversion forEntity(Entity entity) {
		checkNotNull(entity, "Must provide an entity");
		return new DefaultToModelValueConversion(instantiateConversionStrategy(entity), entity);
	}

	/**
	 * Return a conversion capable of converting values that come from the model, relative to the artifact of the given
	 * {@link ArtifactDelta}.
	 * 
	 * @param delta
	 *            a delta that the conversion will be relative to for the purposes of determining {@link Field}s and the
	 *            types of values that should be contained in fields. Cannot be null.
	 * @return a conversion capable of converting values that come from the model. Never null.
	 */
	public ToModelValueConversion forEntity(ArtifactDelta delta) {
		checkNotNull(delta, "Must provide a delta");
		// The conversion is relative to the artifact produced by the delta, not to the delta
		// itself.
		return forEntity(delta.toArtifact());
	}

	/**
	 * Return a conversion capable of converting values that come from the client/UI.
	 * 
	 * @param entity
	 *            an entity that the conversion will be relative to for the purposes of determining {@link Field}s and
	 *            the types of values that should be contained in fields. Cannot be null.
	 * @return a conversion capable of converting values that come from the client/UI. Never null.
	 */
	public ToEntityValueConversion forEntity(MutableEntity entity) {
		checkNotNull(entity, "Must provide an entity");
		return new DefaultToEntityValueConversion(instantiateConversionStrategy(entity), entity);
	}

	/**
	 * Each call builds a new strategy bound to one entity, so strategies are never shared between
	 * entities.
	 */
	private ReflectiveValueConversionStrategy instantiateConversionStrategy(Entity entity) {
		// the strategy is created within the value conversion scope, seeded with the target entity
		SdkScopes.VALUE_CONVERSION.enter();
		try {
			// The seed has to be in place before the lookup so that the instance built inside the
			// scope can receive this entity.
			SdkScopes.VALUE_CONVERSION.seed(ValueConversionTargetEntity.class, new ValueConversionTargetEntity(entity));
			return injector.getInstance(ReflectiveValueConversionStrategy.class);
		} finally {
			// This runs even if the lookup throws, so a failed lookup never leaves the scope
			// entered.
			SdkScopes.VALUE_CONVERSION.exit();
		}
	}
}
