/* Stand-in für projektY (nicht aus einer Registry erhältlich): Definition einer Tabellenspalte. */
package projektY.database;

import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

import projektY.base.YException;
import projektY.base.YLookUpDomain;

public class YColumnDefinition {
	public enum FieldType { STRING, DATE, INT }

	private final String name;
	private final FieldType type;
	private final YLookUpDomain domain;
	private boolean notNull;
	private String label;

	YColumnDefinition(String name, FieldType type, YLookUpDomain domain) {
		this.name = name;
		this.type = type;
		this.domain = domain;
	}

	public YColumnDefinition setNotNull(boolean notNull) {
		this.notNull = notNull;
		return this;
	}

	public YColumnDefinition setLabel(String label) {
		this.label = label;
		return this;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label != null ? label : name;
	}

	public boolean isNotNull() {
		return notNull;
	}

	int getSqlType() {
		return type == FieldType.STRING ? Types.VARCHAR : type == FieldType.DATE ? Types.DATE : Types.INTEGER;
	}

	/** Wert als Text: Datum nach Gebietsschema, Nachschlagewert als dessen Text, falls gewünscht */
	String format(Object value, Locale locale, boolean lookUp) {
		if (value == null) return "";
		if (value instanceof java.util.Date) return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(value);
		if (lookUp && domain != null) return domain.lookUp(((Number) value).intValue());
		return value.toString();
	}

	Object parse(String text, Locale locale) throws YException {
		if (text == null || text.trim().isEmpty()) return null;
		try {
			if (type == FieldType.DATE) {
				DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
				format.setLenient(false);
				return new java.sql.Date(format.parse(text.trim()).getTime());
			}
			return type == FieldType.INT ? (Object) Integer.valueOf(text.trim()) : text;
		} catch (ParseException | NumberFormatException e) {
			throw new YException(getLabel() + ": ungültiger Wert \"" + text + "\"");
		}
	}
}
