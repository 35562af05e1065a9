/* Stand-in für AMITARE (nicht aus einer Registry erhältlich): Rechnung. */
package amitare.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YRowObject;
import projektY.database.YSession;

public class YRORechnung extends YRowObject {
	public YRORechnung(YSession session) throws YException {
		super(session, 6);
		setLabel("Rechnung");
		addPkField("rechn_id", false);
		addDBField("nummer", FieldType.STRING).setNotNull(true).setLabel("Nummer");
		addDBField("datum", FieldType.DATE).setLabel("Datum");
		YROFirma firma = new YROFirma(session);
		addRowObject(firma, "firma_id");
		addAliasField("firma_name", firma.getFieldValue("name"));
		addDBField("auftr_id", FieldType.INT);
		addDBField("betrag", FieldType.STRING).setLabel("Betrag");
		setTableName("rechnungen");
		finalizeDefinition();
	}
}
