/* Stand-in für projektY (nicht aus einer Registry erhältlich): Datenbanksitzung über JDBC. */
package projektY.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import projektY.base.YException;
import projektY.base.YLookUpValue;

public class YSession {
	private final Connection connection;
	private final Locale locale;
	private final boolean sqlLog;

	public YSession(Connection connection, Locale locale, boolean sqlLog) {
		this.connection = connection;
		this.locale = locale;
		this.sqlLog = sqlLog;
	}

	public Connection getConnection() {
		return connection;
	}

	public Locale getLocale() {
		return locale;
	}

	/** bereitet eine SQL-Anweisung vor; mit SQL-Protokoll wird sie ausgegeben */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		if (sqlLog) System.out.println("SQL: " + sql);
		return connection.prepareStatement(sql);
	}

	/** Auswahlwerte aus einer Abfrage mit Schlüssel in der ersten und Text in der zweiten Spalte */
	public YLookUpValue[] getLookUpValues(String sql) throws YException {
		List<YLookUpValue> values = new ArrayList<>();
		try (PreparedStatement statement = prepareStatement(sql); ResultSet rs = statement.executeQuery()) {
			while (rs.next()) values.add(new YLookUpValue(rs.getInt(1), rs.getString(2)));
		} catch (SQLException e) {
			throw new YException(e.getMessage());
		}
		return values.toArray(new YLookUpValue[0]);
	}
}
