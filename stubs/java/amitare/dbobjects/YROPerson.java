/* Stand-in für AMITARE (nicht aus einer Registry erhältlich): Person. */
package amitare.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YRowObject;
import projektY.database.YSession;

public class YROPerson extends YRowObject {
	public YROPerson(YSession session) throws YException {
		this("Person", session);
	}

	/** @param alias Rolle der Person, z. B. "empfaenger" */
	public YROPerson(String alias, YSession session) throws YException {
		super(session, 3);
		setLabel(alias);
		addPkField("pers_id", false);
		addDBField("vorname", FieldType.STRING).setLabel("Vorname");
		addDBField("name", FieldType.STRING).setNotNull(true).setLabel("Name");
		setTableName("personen");
		finalizeDefinition();
	}
}
