/*
 * Checks that DynamicAttributesFieldPopulator takes the string values in a payload's
 * @DynamicAttributes map and writes each one to the schema field whose identity equals its key.
 * Each value is converted to the field's type: dates by the field's precision, rich text with the
 * field's media type, and numbers to Long.
 */
package com.selvovo.artifacts.rest.json;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.internal.artifacts.schema.DefaultSchema;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DynamicAttributesFieldPopulatorTest {

	static class Payload {
		@DynamicAttributes
		Map<String, Object> custom = new LinkedHashMap<>();
	}

	static class Item extends MutableEntity {
		Item(Schema schema) {
			super(schema);
		}
	}

	@Test
	public void mapsDynamicValuesOntoArtifactFieldsByTheirConstraints() {
		// Identities are the payload keys; a field is filled only when a key equals its identity.
		Field<Date> due = Fields.newDateField().identity("c_due").label("Due").create();
		Field<Date> done = Fields.newDateTimeField().identity("c_done").label("Done").create();
		Field<RichText> notes = Fields.newRichTextField().identity("c_notes").label("Notes")
				.mediaType(MediaType.parse("text/html")).create();
		Field<Long> rank = Fields.newLongField().identity("c_rank").label("Rank").create();
		Payload payload = new Payload();
		payload.custom.put("c_due", "2024-06-01");
		payload.custom.put("c_done", "2024-06-01T10:30:00.000+0000");
		payload.custom.put("c_notes", "<b>ready</b>");
		payload.custom.put("c_rank", "3");
		// No field has this identity; populate has to pass over it without failing.
		payload.custom.put("c_unknown", "ignored");
		Item item = new Item(new DefaultSchema(List.of(due, done, notes, rank)));

		DynamicAttributesFieldPopulator populator = DynamicAttributesFieldPopulator.create(payload);
		// Registered for the Date type, so this one converter serves both date fields.
		populator.register(Date.class, ValueConverters.newIso8601DateValueConverter());
		populator.populate(item);

		// a field of day precision reads the date format, any other the date-time format
		assertEquals(new Date(1717200000000L), item.getAttribute(due));
		// The expected instant lies 37,800,000 ms after the due one, the 10 h 30 min in the
		// date-time string, so the time part is read here and dropped for the day field.
		assertEquals(new Date(1717237800000L), item.getAttribute(done));
		// The media type comes from the field's declaration, since the payload holds only the
		// markup string.
		assertEquals(RichText.create("<b>ready</b>", MediaType.parse("text/html")), item.getAttribute(notes));
		// The string "3" becomes a Long because the target is a long field.
		assertEquals(Long.valueOf(3), item.getAttribute(rank));
	}
}
