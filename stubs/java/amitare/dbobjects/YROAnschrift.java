/* Stand-in für AMITARE (nicht aus einer Registry erhältlich): Anschrift. */
package amitare.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YRowObject;
import projektY.database.YSession;

public class YROAnschrift extends YRowObject {
	public YROAnschrift(YSession session) throws YException {
		super(session, 4);
		setLabel("Anschrift");
		addPkField("anschr_id", false);
		addDBField("str_nr", FieldType.STRING).setLabel("Straße");
		addDBField("plz", FieldType.STRING).setLabel("PLZ");
		addDBField("ort", FieldType.STRING).setLabel("Ort");
		setTableName("anschriften");
		finalizeDefinition();
	}
}
