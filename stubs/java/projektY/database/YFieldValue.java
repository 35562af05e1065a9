/* Stand-in für projektY (nicht aus einer Registry erhältlich): Wert eines Feldes eines Datenbankobjekts. */
package projektY.database;

public class YFieldValue {
	final YColumnDefinition column;
	Object value;

	YFieldValue(YColumnDefinition column) {
		this.column = column;
	}

	public boolean isNull() {
		return value == null;
	}
}
