/* Stand-in für projektY (nicht aus einer Registry erhältlich): Detailliste über eine Verbindungstabelle;
 * ihre Zeilen sind Datensätze einer Detailtabelle, verbunden mit dem Hauptdatensatz. */
package projektY.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;

public class YLinkedDetailList extends YDetailList {
	private String detailPkField;
	private final List<String> detailFields = new ArrayList<>();
	/** hinzugefügte Zeilen mit ihrem Detaildatensatz; verbunden beim Speichern des Hauptdatensatzes */
	private final Map<Map<String, Object>, YRowObject> newDetails = new IdentityHashMap<>();

	public YLinkedDetailList(YSession session, int fieldCount, YRowObject master) {
		super(session, fieldCount, master);
	}

	/** Feld der Verbindungstabelle, das den Detaildatensatz identifiziert */
	public YColumnDefinition addDetailFkField(String name) {
		return addPkField(name);
	}

	public void addDetailPkField(String name) {
		detailPkField = name;
	}

	public YColumnDefinition addDetailDBField(String name, FieldType type) {
		detailFields.add(name);
		return addDBField(name, type);
	}

	/** Detailtabelle; geschrieben wird sie über den Datensatz, den addDetail() erhält */
	public void setDetailName(String detailName) {
	}

	public void fetch() throws YException {
		newDetails.clear();
		requery();
	}

	/** fügt einen Detaildatensatz hinzu; ein neuer wird beim Speichern mitgespeichert */
	public void addDetail(YRowObject detail) throws YException {
		Map<String, Object> row = new HashMap<>();
		for (String name : detailFields) row.put(name, detail.getFieldValue(name).value);
		row.put(pkField, detail.getFieldValue(detailPkField).value);
		rows.add(row);
		newDetails.put(row, detail);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public void clearDispValues(int row) throws YException {
		if (newDetails.remove(rows.get(row)) != null) {
			rows.remove(row);
			fireTableRowsDeleted(row, row);
		} else {
			super.clearDispValues(row);
		}
	}

	void save(Object masterPk, List<YRowObject> inserted) throws SQLException, YException {
		for (Object key : removedKeys) {
			link("DELETE FROM " + getTableName() + " WHERE " + rowObjectFkField + " = ? AND " + pkField + " = ?", masterPk, key);
		}
		for (YRowObject detail : newDetails.values()) {
			if (!detail.stored) detail.write(inserted);
			link("INSERT INTO " + getTableName() + " (" + rowObjectFkField + ", " + pkField + ") VALUES (?, ?)",
				masterPk, detail.getFieldValue(detailPkField).value);
		}
	}

	void saved() {
		super.saved();
		newDetails.clear();
	}

	private void link(String sql, Object masterPk, Object detailPk) throws SQLException {
		try (PreparedStatement statement = session.prepareStatement(sql)) {
			statement.setObject(1, masterPk);
			statement.setObject(2, detailPk);
			statement.executeUpdate();
		}
	}
}
