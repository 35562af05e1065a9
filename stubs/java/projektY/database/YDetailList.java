/* Stand-in für projektY (nicht aus einer Registry erhältlich): Liste der Datensätze, die zu einem
 * Hauptdatensatz gehören; Tabellenmodell der JTable, an die sie gebunden wird. */
package projektY.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import projektY.base.YException;
import projektY.base.YLookUpDomain;
import projektY.database.YColumnDefinition.FieldType;

public class YDetailList extends AbstractTableModel {
	protected YSession session;
	protected YRowObject master;
	/** Präfix des Fremdschlüssels auf den Hauptdatensatz in der WHERE-Klausel; ohne Angabe der Tabellenname */
	protected String rowObjectFkAlias;
	protected String pkField;
	protected String rowObjectFkField;
	protected final List<Map<String, Object>> rows = new ArrayList<>();
	/** Schlüssel der Zeilen, die beim nächsten Speichern des Hauptdatensatzes gelöscht werden */
	protected final Set<Object> removedKeys = new LinkedHashSet<>();
	private String label;
	private String tableName;
	private String sqlSelect;
	private String[] order;
	private String[] dispFields = new String[0];
	private final Map<String, YColumnDefinition> columns = new LinkedHashMap<>();
	private final Map<String, String> filters = new HashMap<>();
	private final Map<String, YColumnDefinition> filterColumns = new HashMap<>();
	private final Map<String, Object> filterValues = new LinkedHashMap<>();
	private JTable table;

	public YDetailList(YSession session, int fieldCount, YRowObject master) {
		this.session = session;
		this.master = master;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public YColumnDefinition addPkField(String name) {
		pkField = name;
		return addDBField(name, FieldType.INT);
	}

	public YColumnDefinition addRowObjectFkField(String name) {
		rowObjectFkField = name;
		return addDBField(name, FieldType.INT);
	}

	public YColumnDefinition addDBField(String name, FieldType type) {
		return addColumn(new YColumnDefinition(name, type, null));
	}

	/** Feld, das nur gelesen wird (aus der Abfrage, nicht aus der Tabelle) */
	public YColumnDefinition addROField(String name, FieldType type) {
		return addDBField(name, type);
	}

	public YColumnDefinition addLookUpDomainField(String name, YLookUpDomain domain) {
		return addColumn(new YColumnDefinition(name, FieldType.INT, domain));
	}

	private YColumnDefinition addColumn(YColumnDefinition column) {
		columns.put(column.getName(), column);
		return column;
	}

	public void setSQLSelect(String sqlSelect) {
		this.sqlSelect = sqlSelect;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setOrder(String[] order) {
		this.order = order;
	}

	/** @param sql Bedingung, in der :value: für den Filterwert steht */
	public void addFilter(String name, String sql, FieldType type) {
		filters.put(name, sql);
		filterColumns.put(name, new YColumnDefinition(name, type, null));
	}

	public void finalizeDefinition() throws YException {
		if (sqlSelect == null || tableName == null || pkField == null || rowObjectFkField == null) {
			throw new YException(label + ": Abfrage, Tabelle oder Schlüssel fehlt");
		}
		if (rowObjectFkAlias == null) rowObjectFkAlias = tableName + ".";
	}

	public void setDispFields(String[] dispFields) {
		this.dispFields = dispFields;
		fireTableStructureChanged();
	}

	public void setFilterValue(String name, String value) throws YException {
		filterValues.put(name, filterColumns.get(name).parse(value, session.getLocale()));
	}

	public void clearFilterValues() {
		filterValues.clear();
	}

	/** liest die Zeilen des Hauptdatensatzes mit den gesetzten Filtern in der gesetzten Reihenfolge */
	public void requery() throws YException {
		rows.clear();
		Object masterPk = master.getPkFieldValue().value;
		if (masterPk != null) {
			StringBuilder sql = new StringBuilder(sqlSelect).append(" WHERE ").append(rowObjectFkAlias).append(rowObjectFkField).append(" = ?");
			for (String name : filterValues.keySet()) {
				sql.append(" AND ").append(filters.get(name).replace(":value:", "?"));
			}
			if (order != null) sql.append(" ORDER BY ").append(String.join(", ", order));
			try (PreparedStatement statement = session.prepareStatement(sql.toString())) {
				statement.setObject(1, masterPk);
				int i = 2;
				for (Map.Entry<String, Object> filter : filterValues.entrySet()) {
					statement.setObject(i++, filter.getValue(), filterColumns.get(filter.getKey()).getSqlType());
				}
				ResultSet rs = statement.executeQuery();
				while (rs.next()) {
					Map<String, Object> row = new HashMap<>();
					for (String name : columns.keySet()) row.put(name, rs.getObject(name));
					if (!removedKeys.contains(row.get(pkField))) rows.add(row);
				}
			} catch (SQLException e) {
				throw new YException(e.getMessage());
			}
		}
		fireTableDataChanged();
	}

	/** nimmt die Zeile aus der Anzeige; ihr Datensatz wird beim Speichern des Hauptdatensatzes gelöscht */
	public void clearDispValues(int row) throws YException {
		removedKeys.add(rows.remove(row).get(pkField));
		fireTableRowsDeleted(row, row);
	}

	/** löscht die entfernten Zeilen; aufgerufen beim Speichern des Hauptdatensatzes */
	void save(Object masterPk, List<YRowObject> inserted) throws SQLException, YException {
		for (Object key : removedKeys) {
			try (PreparedStatement statement = session.prepareStatement("DELETE FROM " + tableName + " WHERE " + pkField + " = ?")) {
				statement.setObject(1, key);
				statement.executeUpdate();
			}
		}
	}

	/** nach dem Commit: die Änderungen sind gespeichert */
	void saved() {
		removedKeys.clear();
	}

	public int getPkAsInt(int row) throws YException {
		if (row < 0 || row >= rows.size()) throw new YException("Bitte erst eine Zeile auswählen.");
		return ((Number) rows.get(row).get(pkField)).intValue();
	}

	public String getAsString(int row, String name) {
		return columns.get(name).format(rows.get(row).get(name), session.getLocale(), false);
	}

	/** Zeile, die in der gebundenen Tabelle ausgewählt ist, sonst -1 */
	public int getActiveRow() {
		return table == null ? -1 : table.getSelectedRow();
	}

	/** bindet die Liste als Modell an die Tabelle: Anzeigefelder unter ihren Bezeichnungen */
	public void bindTable(JTable table) {
		this.table = table;
		table.setModel(this);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return dispFields.length;
	}

	public String getColumnName(int column) {
		return columns.get(dispFields[column]).getLabel();
	}

	public Object getValueAt(int row, int column) {
		return columns.get(dispFields[column]).format(rows.get(row).get(dispFields[column]), session.getLocale(), true);
	}
}
