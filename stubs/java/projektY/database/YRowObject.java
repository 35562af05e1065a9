/* Stand-in für projektY (nicht aus einer Registry erhältlich): ein Datensatz einer Tabelle mit
 * verbundenen Datensätzen, Aliasfeldern und Detaillisten, der sich über JDBC liest und speichert. */
package projektY.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import projektY.base.YException;
import projektY.base.YLookUpDomain;
import projektY.database.YColumnDefinition.FieldType;

public class YRowObject {
	protected YSession session;
	private String label;
	private String tableName;
	private YColumnDefinition pkColumn;
	private boolean pkGiven;
	boolean stored;
	private final List<YColumnDefinition> columns = new ArrayList<>();
	private final Map<String, YFieldValue> values = new LinkedHashMap<>();
	private final Map<String, YRowObject> rowObjects = new LinkedHashMap<>();
	private final List<YDetailList> detailLists = new ArrayList<>();

	public YRowObject(YSession session, int fieldCount) {
		this.session = session;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void finalizeDefinition() throws YException {
		if (tableName == null || pkColumn == null) throw new YException(label + ": Tabelle oder Primärschlüssel fehlt");
	}

	/** @param given true: der Schlüssel wird vorgegeben, false: die Datenbank vergibt ihn */
	public YColumnDefinition addPkField(String name, boolean given) {
		pkGiven = given;
		return pkColumn = addDBField(name, FieldType.INT);
	}

	public YColumnDefinition addDBField(String name, FieldType type) {
		return addColumn(new YColumnDefinition(name, type, null));
	}

	public YColumnDefinition addLookUpDomainField(String name, YLookUpDomain domain) {
		return addColumn(new YColumnDefinition(name, FieldType.INT, domain));
	}

	private YColumnDefinition addColumn(YColumnDefinition column) {
		columns.add(column);
		values.put(column.getName(), new YFieldValue(column));
		return column;
	}

	/** verbundener Datensatz, der über das Fremdschlüsselfeld gelesen wird */
	public void addRowObject(YRowObject rowObject, String fkField) {
		addDBField(fkField, FieldType.INT);
		rowObjects.put(fkField, rowObject);
	}

	public void addAliasField(String name, YFieldValue value) {
		values.put(name, value);
	}

	public void addDetailList(YDetailList detailList) {
		detailLists.add(detailList);
	}

	public YDetailList getDetailList(String tableName) {
		for (YDetailList detailList : detailLists) {
			if (tableName.equals(detailList.getTableName())) return detailList;
		}
		return null;
	}

	public YSession getSession() {
		return session;
	}

	public YFieldValue getFieldValue(String name) throws YException {
		YFieldValue value = values.get(name);
		if (value == null) throw new YException(label + ": unbekanntes Feld " + name);
		return value;
	}

	public YFieldValue getPkFieldValue() {
		return values.get(pkColumn.getName());
	}

	public String getAsString(String name) throws YException {
		YFieldValue value = getFieldValue(name);
		return value.column.format(value.value, session.getLocale(), false);
	}

	public int getAsInt(String name) throws YException {
		Object value = getFieldValue(name).value;
		return value == null ? 0 : ((Number) value).intValue();
	}

	/** setzt ein Feld aus Text; ein leerer Text macht es leer */
	public void setAsString(String name, String text) throws YException {
		YFieldValue value = getFieldValue(name);
		value.value = value.column.parse(text, session.getLocale());
	}

	/** liest den Datensatz mit seinen verbundenen Datensätzen und Detaillisten; fehlt er, bleiben alle Felder leer */
	public void fetch(int pk) throws YException {
		try (PreparedStatement statement = session.prepareStatement(
				"SELECT * FROM " + tableName + " WHERE " + pkColumn.getName() + " = ?")) {
			statement.setInt(1, pk);
			ResultSet rs = statement.executeQuery();
			boolean found = stored = rs.next();
			for (YColumnDefinition column : columns) {
				values.get(column.getName()).value = found ? rs.getObject(column.getName()) : null;
			}
		} catch (SQLException e) {
			throw new YException(e.getMessage());
		}
		for (Map.Entry<String, YRowObject> entry : rowObjects.entrySet()) {
			entry.getValue().fetch(getAsInt(entry.getKey()));
		}
		for (YDetailList detailList : detailLists) {
			detailList.requery();
		}
	}

	/** speichert den Datensatz mit seinen Detaillisten in einer Transaktion; scheitert sie, bleibt alles wie vorher */
	public void save() throws YException {
		Connection connection = session.getConnection();
		List<YRowObject> inserted = new ArrayList<>();
		try {
			connection.setAutoCommit(false);
			write(inserted);
			connection.commit();
			for (YDetailList detailList : detailLists) detailList.saved();
		} catch (SQLException | YException e) {
			for (YRowObject rowObject : inserted) {
				rowObject.stored = false;
				if (!rowObject.pkGiven) rowObject.getPkFieldValue().value = null;
			}
			try {
				connection.rollback();
			} catch (SQLException e2) {
				// Verbindung verloren: der ursprüngliche Fehler wird gemeldet
			}
			throw e instanceof YException ? (YException) e : new YException(e.getMessage());
		} finally {
			try {
				connection.setAutoCommit(true);
			} catch (SQLException e) {
				// wie oben
			}
		}
	}

	/** @param inserted erhält die Datensätze, die dabei neu eingefügt werden */
	void write(List<YRowObject> inserted) throws YException, SQLException {
		List<YColumnDefinition> written = new ArrayList<>();
		for (YColumnDefinition column : columns) {
			if (column == pkColumn && !pkGiven) continue;
			if (column.isNotNull() && values.get(column.getName()).isNull()) {
				throw new YException(label + ": " + column.getLabel() + " darf nicht leer sein.");
			}
			written.add(column);
		}
		boolean insert = !stored;
		StringBuilder sql = new StringBuilder(insert ? "INSERT INTO " + tableName + " (" : "UPDATE " + tableName + " SET ");
		for (int i = 0; i < written.size(); i++) {
			sql.append(i > 0 ? ", " : "").append(written.get(i).getName()).append(insert ? "" : " = ?");
		}
		sql.append(insert ? ") VALUES (" + "?, ".repeat(written.size() - 1) + "?)" : " WHERE " + pkColumn.getName() + " = ?");
		try (PreparedStatement statement = session.prepareStatement(sql + " RETURNING " + pkColumn.getName())) {
			for (int i = 0; i < written.size(); i++) {
				statement.setObject(i + 1, values.get(written.get(i).getName()).value, written.get(i).getSqlType());
			}
			if (!insert) statement.setObject(written.size() + 1, getPkFieldValue().value);
			ResultSet rs = statement.executeQuery();
			rs.next();
			getPkFieldValue().value = rs.getObject(1);
			stored = true;
			if (insert) inserted.add(this);
		}
		for (YDetailList detailList : detailLists) {
			detailList.save(getPkFieldValue().value, inserted);
		}
	}
}
