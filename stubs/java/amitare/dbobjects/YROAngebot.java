/* Stand-in für AMITARE (nicht aus einer Registry erhältlich): Angebot. */
package amitare.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YRowObject;
import projektY.database.YSession;

public class YROAngebot extends YRowObject {
	public YROAngebot(YSession session) throws YException {
		super(session, 6);
		setLabel("Angebot");
		addPkField("angebot_id", false);
		addDBField("nummer", FieldType.STRING).setNotNull(true).setLabel("Nummer");
		addDBField("datum", FieldType.DATE).setLabel("Datum");
		addDBField("bezeichnung", FieldType.STRING).setLabel("Bezeichnung");
		addDBField("firma_id", FieldType.INT);
		addDBField("prj_id", FieldType.INT);
		setTableName("angebote");
		finalizeDefinition();
	}
}
