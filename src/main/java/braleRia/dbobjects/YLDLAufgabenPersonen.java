/*
 * Links a task to persons through vmk.aufgabenpersonen, which holds aufgabe_id and pers_id; first
 * and last name are read from personen. The structure matches the document-location link list.
 */
package braleRia.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YLinkedDetailList;
import projektY.database.YSession;

public class YLDLAufgabenPersonen extends YLinkedDetailList {
	public YLDLAufgabenPersonen(YSession session, YROAufgabe aufgabe) throws YException {
		super(session, 5, aufgabe);
		
		addRowObjectFkField("aufgabe_id"); // gehört zu der Aufgabe, die die LinkedDetailList enthält 
		addDetailFkField("pers_id"); // Feld auf Verbindungstabelle, das den Detaildatensatz identifiziert
		
		addDetailPkField("pers_id"); // PK des Detaildatensatzes; nicht sichtbar
		
		addDetailDBField("vorname", FieldType.STRING).setLabel("Vorname");
		addDetailDBField("name", FieldType.STRING).setLabel("Name");
		
		setTableName("vmk.aufgabenpersonen");
		setDetailName("personen");
		
		setSQLSelect(
			"SELECT p.vorname, p.name, ap.* " +
			"FROM vmk.aufgaben a INNER JOIN vmk.aufgabenpersonen ap ON (a.aufgabe_id = ap.aufgabe_id) " +
			"INNER JOIN personen p ON (ap.pers_id = p.pers_id)"
		);
		// Set before finalizeDefinition; it qualifies aufgabe_id with the alias a, because the
		// link table ap has the same column.
		rowObjectFkAlias = "a.";
		
		finalizeDefinition();
	}
}
