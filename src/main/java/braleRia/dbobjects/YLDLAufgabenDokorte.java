/*
 * Links a task to document locations through the join table vmk.aufgabendokorte. Its rows belong
 * to the task by aufgabe_id and point to a vmk.dokorte row by dokort_id, whose description and
 * storage location are shown. The select joins task, link and location tables.
 */
package braleRia.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YLinkedDetailList;
import projektY.database.YSession;

public class YLDLAufgabenDokorte extends YLinkedDetailList {
	public YLDLAufgabenDokorte(YSession session, YROAufgabe aufgabe) throws YException {
		super(session, 5, aufgabe);
		
		addRowObjectFkField("aufgabe_id"); // gehört zu der Aufgabe, die die LinkedDetailList enthält 
		addDetailFkField("dokort_id"); // Feld auf Verbindungstabelle, das den Detaildatensatz identifiziert
		
		addDetailPkField("dokort_id"); // PK des Detaildatensatzes; nicht sichtbar
		
		addDetailDBField("text", FieldType.STRING).setLabel("Beschreibung");
		addDetailDBField("uri", FieldType.STRING).setLabel("Ablageort");
		
		setTableName("vmk.aufgabendokorte");
		setDetailName("vmk.dokorte");
		
		setSQLSelect(
			"SELECT d.text, d.uri, ad.* " +
			"FROM vmk.aufgaben a INNER JOIN vmk.aufgabendokorte ad ON (a.aufgabe_id = ad.aufgabe_id) " +
			"INNER JOIN vmk.dokorte d ON (ad.dokort_id = d.dokort_id)"
		);
		// Must match the alias of vmk.aufgaben in the select; aufgabe_id exists in both a and ad,
		// so an unqualified name would be ambiguous.
		rowObjectFkAlias = "a.";
		
		finalizeDefinition();
	}
}
