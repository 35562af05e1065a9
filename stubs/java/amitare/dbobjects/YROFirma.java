/* Stand-in für AMITARE (nicht aus einer Registry erhältlich): Firma. */
package amitare.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YRowObject;
import projektY.database.YSession;

public class YROFirma extends YRowObject {
	public YROFirma(YSession session) throws YException {
		super(session, 3);
		setLabel("Firma");
		addPkField("firma_id", false);
		addDBField("name", FieldType.STRING).setNotNull(true).setLabel("Name");
		addDBField("anschr_id", FieldType.INT);
		setTableName("firmen");
		finalizeDefinition();
	}
}
