/* Stand-in für AMITARE (nicht aus einer Registry erhältlich): Sitzung eines angemeldeten Benutzers. */
package amitare;

import projektY.base.YException;
import projektY.database.YSession;

public class YAmitareSession extends YSession {
	public YAmitareSession(YAmitareDatabase database, String user, String password) throws YException {
		super(database.connect(user, password), database.getLocale(), database.isSqlLog());
	}
}
