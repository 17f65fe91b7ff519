/*
 * Writes JavaBeans out as CSV. A CsvItemWriter introspects the row class once and prints a header
 * of column names when it is constructed. Each later write prints one line per row: it calls every
 * property getter, passes the value through that column's serializer, then escapes the result.
 * Serializers come from a map keyed by class, preloaded with Date, Double and Float formatters.
 * Columns bind their serializer when the writer is built, so serializers registered after
 * getWriter do not affect an existing writer.
 */
package com.selvovo.internal.sync.core.persistence;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;

public class CsvExporter {

	/**
	 * Dates are written with millisecond precision and no time zone.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	/**
	 * The pattern allows at most three fraction digits, no grouping and no forced leading zero. So
	 * 3.14159 becomes "3.142", 2.0 becomes "2" and 0.5 becomes ".5".
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("############.###");
	/**
	 * A null value serializes to null, which escape then writes as an empty cell.
	 */
	private static final CsvColumnSerializer DEFAULT_SERIALIZER = new CsvColumnSerializer() {
		public String serialize(Object object) {
			if (object != null) {
				return object.toString();
			}
			return null;
		}
	};

	/**
	 * The static block sorts the array because Arrays.binarySearch in escape only works on a
	 * sorted array.
	 */
	private static final char[] CSV_ESCAPE_CARS = new char[] { ',', '\n', '\r', '"' };
	static {
		Arrays.sort(CSV_ESCAPE_CARS);
	}

	private final Map<Class<?>, CsvColumnSerializer> serializerMap = Maps.newHashMap();

	public CsvExporter() throws IntrospectionException {
		addDefaultSerializers();
	}

	/**
	 * Registering a class again replaces its earlier serializer. Only writers created afterwards
	 * use the new one.
	 */
	public void addCsvColumnSerializer(Class<?> clazz, CsvColumnSerializer serializer) {
		this.serializerMap.put(clazz, serializer);
	}

	public <T> PersistenceItemWriter<T> getWriter(Class<T> clazz, OutputStream out) throws IntrospectionException {
		// OutputStreamWriter without a charset argument encodes with the platform default charset.
		return getWriter(clazz, new OutputStreamWriter(out));
	}

	public <T> PersistenceItemWriter<T> getWriter(Class<T> clazz, Writer out) throws IntrospectionException {
		return getWriter(clazz, new PrintWriter(out));
	}

	public <T> PersistenceItemWriter<T> getWriter(Class<T> clazz, PrintWriter out) throws IntrospectionException {
		return new CsvItemWriter<T>(clazz, out);
	}

	public class CsvItemWriter<R> implements PersistenceItemWriter<R> {

		private final PrintWriter out;
		private final List<CsvColumn> columns;

		/**
		 * The header is printed as soon as the writer is built, so a writer that never gets any
		 * rows still produces a header line.
		 */
		public CsvItemWriter(Class<R> rowClass, PrintWriter out) throws IntrospectionException {
			this.out = Preconditions.checkNotNull(out);
			this.columns = introspect(rowClass);
			for (int i = 0; i < columns.size(); i++) {
				CsvColumn column = columns.get(i);
				if (i > 0) {
					out.print(",");
				}
				out.print(escape(column.getName()));
			}
			out.println();
		}

		/**
		 * write can be called repeatedly; each call appends rows without repeating the header and
		 * flushes once at the end. If a getter fails, the part of the row already printed stays in
		 * the output.
		 */
		public void write(Iterable<R> rows) throws IOException {
			Iterator<R> rowIterator = rows.iterator();

			while (rowIterator.hasNext()) {
				R row = rowIterator.next();
				String value;
				for (int i = 0; i < columns.size(); i++) {
					CsvColumn column = columns.get(i);
					CsvColumnSerializer serializer = column.getSerializer();
					if (i > 0) {
						out.print(",");
					}
					try {
						value = serializer.serialize(column.getDescriptor().getReadMethod().invoke(row));
					} catch (IllegalArgumentException e) {
						throw new IOException(e);
					} catch (IllegalAccessException e) {
						throw new IOException(e);
					} catch (InvocationTargetException e) {
						throw new IOException(e);
					}
					out.print(escape(value));

				}
				out.println();
			}
			out.flush();
		}

		/**
		 * null becomes an empty cell. A value containing a comma, CR, LF or double quote is
		 * quoted, with inner quotes doubled. CR and LF are replaced by a backslash followed by r
		 * or n, which keeps each row on one physical line. For example, a"b becomes "a""b".
		 */
		private String escape(String string) {
			if (string == null) {
				return "";
			}
			boolean needsEscaping = false;
			char[] chars = string.toCharArray();
			// The loop stops at the first character that needs escaping.
			for (int c = 0; !needsEscaping && c < chars.length; c++) {
				needsEscaping |= Arrays.binarySearch(CSV_ESCAPE_CARS, chars[c]) >= 0;
			}

			if (!needsEscaping) {
				return string;
			}
			return new StringBuilder().append('"')
					.append(string.replace("\"", "\"\"").replace("\n", "\\n").replace("\r", "\\r")).append('"')
					.toString();
		}

		private List<CsvColumn> introspect(Class<R> rowClass) throws IntrospectionException {
			List<CsvColumn> columns = Lists.newArrayList();

			for (PropertyDescriptor desc : getPropertyDescriptors(rowClass)) {
				// Skips the class property that every bean exposes through getClass.
				if (Objects.equal("class", desc.getName())) {
					continue;
				}
				// A non-empty @Column name on the getter overrides the bean display name in the
				// header.
				String name = desc.getDisplayName();
				Column columnAnnotation = desc.getReadMethod().getAnnotation(Column.class);
				if (columnAnnotation != null && (!Strings.isNullOrEmpty(columnAnnotation.name()))) {
					name = columnAnnotation.name();
				}
				CsvColumnSerializer serializer = getColumnSerializer(desc.getPropertyType());
				columns.add(new CsvColumn(desc, name, serializer));
			}

			return columns;
		}

		private PropertyDescriptor[] getPropertyDescriptors(Class<R> rowClass) throws IntrospectionException {
			BeanInfo beanInfo = Introspector.getBeanInfo(rowClass);
			PropertyDescriptor[] originalDescriptor = beanInfo.getPropertyDescriptors();

			// Names of the declared fields, in the order reflection returns them.
			List<String> names = Lists.transform(Lists.newArrayList(rowClass.getDeclaredFields()),
					new Function<Field, String>() {
						public String apply(Field input) {
							return input.getName();
						}
					});

			PropertyDescriptor[] sortedDescriptors = new PropertyDescriptor[originalDescriptor.length];

			int sortedDescriptorsIndex = 0;

			// Sort descriptors in the order they appear in class fields.
			for (String name : names) {
				// The loop stops once the current slot is filled, so each field name claims at
				// most one descriptor. A field without a matching property fills nothing. For
				// example, fields [id, name] with properties [class, extra, id, name] give [id,
				// name, class, extra].
				for (int d = 0; d < originalDescriptor.length && sortedDescriptors[sortedDescriptorsIndex] == null; d++) {
					if (originalDescriptor[d].getName().equals(name)) {
						sortedDescriptors[sortedDescriptorsIndex] = originalDescriptor[d];
						sortedDescriptorsIndex++;
					}
				}
			}

			// Append descriptors that are not part of fields.
			for (int originalDescriptorIndex = 0; originalDescriptorIndex < originalDescriptor.length
					&& sortedDescriptorsIndex < sortedDescriptors.length; originalDescriptorIndex++) {
				if (!names.contains(originalDescriptor[originalDescriptorIndex].getName())) {
					sortedDescriptors[sortedDescriptorsIndex] = originalDescriptor[originalDescriptorIndex];
					sortedDescriptorsIndex++;
				}
			}
			return sortedDescriptors;
		}

		/**
		 * Uses an exact type match first. Otherwise it takes a registered type that is a supertype
		 * of the property type; HashMap iteration decides which one when several match. A
		 * primitive double property matches neither, so it uses the toString default.
		 */
		private CsvColumnSerializer getColumnSerializer(Class<?> clazz) {
			CsvColumnSerializer serializer = serializerMap.get(clazz);
			if (serializer != null) {
				return serializer;
			}
			for (Map.Entry<Class<?>, CsvColumnSerializer> entry : serializerMap.entrySet()) {
				if (entry.getKey().isAssignableFrom(clazz)) {
					return entry.getValue();
				}
			}
			return DEFAULT_SERIALIZER;
		}
	}

	/**
	 * Links one bean property to its header name and to the serializer chosen for its declared
	 * type; all three must be non-null.
	 */
	public static class CsvColumn {

		private final PropertyDescriptor descriptor;
		private final String name;
		private final CsvColumnSerializer serializer;

		public CsvColumn(PropertyDescriptor descriptor, String name, CsvColumnSerializer serializer) {
			this.descriptor = Preconditions.checkNotNull(descriptor);
			this.name = Preconditions.checkNotNull(name);
			this.serializer = Preconditions.checkNotNull(serializer);
		}

		public PropertyDescriptor getDescriptor() {
			return descriptor;
		}

		public String getName() {
			return name;
		}

		public CsvColumnSerializer getSerializer() {
			return serializer;
		}
	}

	/**
	 * Returning null from serialize produces an empty cell.
	 */
	public interface CsvColumnSerializer {
		public String serialize(Object object);
	}

	private void addDefaultSerializers() {
		// Defaults are keyed by the boxed classes. The instanceof checks turn a value of any other
		// type into null, which is written as an empty cell.
		this.serializerMap.put(Date.class, new CsvColumnSerializer() {
			public String serialize(Object date) {
				if (date != null && date instanceof Date) {
					return DATE_FORMAT.format((Date) date);
				}
				return null;
			}
		});

		this.serializerMap.put(Double.class, new CsvColumnSerializer() {
			public String serialize(Object decimal) {
				if (decimal != null && decimal instanceof Double) {
					return DECIMAL_FORMAT.format((Double) decimal);
				}
				return null;
			}
		});

		this.serializerMap.put(Float.class, new CsvColumnSerializer() {
			public String serialize(Object decimal) {
				if (decimal != null && decimal instanceof Float) {
					return DECIMAL_FORMAT.format((Float) decimal);
				}
				return null;
			}
		});
	}
}
