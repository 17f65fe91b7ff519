package com.selvovo.connector.hp.alm.convert.values;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Revision is stored in different fields containing date or version number in different formats. Use time-based if
 * date-time is specified and version number otherwise.
 * 
 */
public class HpAlmRevisionConverter implements ToEntityValueConverter<String, Revision> {

	@Override
	@Nullable
	public Revision toEntityValue(Entity entity, Field<Revision> field, String value) {
		// Only the "REVISION_DATE" identity is time-based. Every other field must hold a whole
		// number, or Long.parseLong throws NumberFormatException.
		if (field.getIdentity().equals("REVISION_DATE")) {
			return Revision.timeBased(HpAlmEntity.parseAlmDateTime(value));
		} else {
			return Revision.numberBased(Long.parseLong(value));
		}
	}

}
