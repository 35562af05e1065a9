/* Stand-in für AMITARE (nicht aus einer Registry erhältlich): Datenbank, an der sich eine Sitzung anmeldet. */
package amitare;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Locale;

import projektY.base.YException;

public class YAmitareDatabase {
	private final String url;
	private final Locale locale;
	private boolean sqlLog;

	public YAmitareDatabase(String driver, String url, Locale locale) throws YException {
		try {
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			throw new YException("Datenbanktreiber " + driver + " nicht gefunden");
		}
		this.url = url;
		this.locale = locale;
	}

	/** mit true wird jede SQL-Anweisung der Sitzungen ausgegeben */
	public void setSqlLog(boolean sqlLog) {
		this.sqlLog = sqlLog;
	}

	Connection connect(String user, String password) throws YException {
		try {
			return DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {
			throw new YException(e.getMessage());
		}
	}

	Locale getLocale() {
		return locale;
	}

	boolean isSqlLog() {
		return sqlLog;
	}
}
