/* Stand-in für AMITARE (nicht aus einer Registry erhältlich): Auftrag; addExtensions() ist der Haken, an dem
 * eine Erweiterung ihre Detaillisten anhängt. */
package amitare.dbobjects;

import amitare.YAmitareSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YRowObject;

public class YROAuftrag extends YRowObject {
	public YROAuftrag(YAmitareSession session) throws YException {
		super(session, 7);
		setLabel("Auftrag");
		addPkField("auftr_id", false);
		addDBField("nummer", FieldType.STRING).setNotNull(true).setLabel("Nummer");
		addDBField("datum", FieldType.DATE).setLabel("Datum");
		addDBField("bezeichnung", FieldType.STRING).setLabel("Bezeichnung");
		addDBField("firma_id", FieldType.INT);
		addDBField("prj_id", FieldType.INT);
		addDBField("angebot_id", FieldType.INT);
		addExtensions();
		setTableName("auftraege");
		finalizeDefinition();
	}

	/** neuer Auftrag aus einem Angebot */
	public YROAuftrag(YROAngebot angebot, int prjId) throws YException {
		this((YAmitareSession) angebot.getSession());
		setAsString("bezeichnung", angebot.getAsString("bezeichnung"));
		setAsString("firma_id", angebot.getAsString("firma_id"));
		setAsString("angebot_id", angebot.getAsString("angebot_id"));
		setAsString("prj_id", String.valueOf(prjId));
	}

	protected void addExtensions() throws YException {
	}
}
