/*
 * Defines the list of tasks that belong to one order, read from vmk.aufgaben and linked to the
 * order through auftr_id. The responsible person's name is not stored. It is computed by the
 * select and exposed as the read-only field verantwortlicher, while pers_id holds the stored
 * reference. Rows are ordered by descending priority, then by status.
 */
package braleRia.dbobjects;

import amitare.dbobjects.YROAuftrag;

import braleRia.dbobjects.domains.YLUDPrioritaet;
import braleRia.dbobjects.domains.YLUDStatus;
import braleRia.dbobjects.domains.YLUDVerrechnung;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YDetailList;
import projektY.database.YSession;

public class YDLAufgaben extends YDetailList {
	public YDLAufgaben(YSession session, YROAuftrag auftrag) throws YException {
		super(session, 14, auftrag);
		this.setLabel("Aufgaben");
		
		addPkField("aufgabe_id"); // PK; nicht sichtbar
		addRowObjectFkField("auftr_id"); // FK; nicht sichtbar
		
		addDBField("titel", FieldType.STRING).setNotNull(true).setLabel("Name");
		addDBField("verfassungsdatum", FieldType.DATE).setNotNull(true).setLabel("Verfassungsdatum");
		addDBField("pers_id", FieldType.INT); // FK;
		addROField("verantwortlicher", FieldType.STRING).setLabel("Verantwortlicher");
		addDBField("beginn", FieldType.DATE).setLabel("Beginn");
		addDBField("ende", FieldType.DATE).setLabel("Ende");
		addLookUpDomainField("prioritaet", new YLUDPrioritaet()).setLabel("Priorität");
		addLookUpDomainField("status", new YLUDStatus()).setLabel("Status");
		addLookUpDomainField("verrechnung", new YLUDVerrechnung()).setLabel("verrechnet");
		addDBField("vermerk", FieldType.STRING).setLabel("Vermerk");
		
		// COALESCE keeps the name when vorname is null: vorname A and name B give A B, and a
		// missing first name gives just B. The outer join keeps tasks that have no responsible
		// person.
		setSQLSelect(
			"SELECT vmk.aufgaben.*, " +
			"COALESCE (personen.vorname || ' ', '') || personen.name AS verantwortlicher " +
			"FROM vmk.aufgaben " +
			"LEFT OUTER JOIN personen ON (vmk.aufgaben.pers_id = personen.pers_id)"
		);
		setTableName("vmk.aufgaben");
		setOrder(new String[]{"vmk.aufgaben.prioritaet DESC, vmk.aufgaben.status"});
		
		// Prefix match: the entered value gets % appended, so Bau finds Baustelle.
		addFilter("titel", "vmk.aufgaben.titel LIKE :value:||'%'", FieldType.STRING);
		
		finalizeDefinition();
		
		// Only these columns are shown; pers_id, verfassungsdatum and vermerk stay defined but
		// hidden.
		setDispFields(new String[] {
			"titel",
			"beginn",
			"ende",
			"verantwortlicher",
			"prioritaet",
			"status",
			"verrechnung"
		});
	}
}
