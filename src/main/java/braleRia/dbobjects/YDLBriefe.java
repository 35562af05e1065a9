/*
 * Defines the list of letters for one order, read from vmk.briefe and linked through auftr_id. The
 * table stores a company id and two person ids. The select turns pers_id1 into the recipient's
 * name and pers_id2 into the clerk's name, and both are read-only fields. Letters are ordered by
 * date, and the list shows number, date, subject, clerk and recipient.
 */
package braleRia.dbobjects;

import amitare.dbobjects.YROAuftrag;

import braleRia.dbobjects.domains.YLUDBriefschluss;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YDetailList;
import projektY.database.YSession;

public class YDLBriefe extends YDetailList {
	public YDLBriefe(YSession session, YROAuftrag auftrag) throws YException {
		super(session, 19, auftrag);
		this.setLabel("Briefe");
		
		// Unlike the task list, the key carries a label and is later displayed as the letter
		// number.
		addPkField("brief_id").setLabel("Nummer"); // PK
		addRowObjectFkField("auftr_id"); // FK; nicht sichtbar
		
		// firma_id is stored but is neither joined nor displayed in this list.
		addDBField("firma_id", FieldType.INT); // FK;
		addDBField("pers_id1", FieldType.INT); // FK;
		addDBField("pers_id2", FieldType.INT); // FK;
		
		addROField("sachbearbeiter", FieldType.STRING).setLabel("Sachbearbeiter");
		addROField("empfaenger", FieldType.STRING).setLabel("Empfänger");
		addDBField("zeichen_empfaenger", FieldType.STRING).setLabel("Zeichen Empfänger");
		addDBField("datum_empfaenger", FieldType.DATE).setLabel("Datum Empfänger");
		addDBField("zeichen_firma", FieldType.STRING).setLabel("Zeichen Firma");
		addDBField("datum_firma", FieldType.DATE).setLabel("Datum Firma");
		addDBField("ort", FieldType.STRING).setLabel("Ort");
		addDBField("datum", FieldType.DATE).setLabel("Datum");
		addDBField("betreff", FieldType.STRING).setLabel("Betreff");
		addDBField("anrede", FieldType.STRING).setLabel("Anrede");
		addLookUpDomainField("schluss", new YLUDBriefschluss()).setLabel("Schluss");
		addDBField("bearbeiter_position", FieldType.STRING).setLabel("Position Sachbearbeiter");
		addDBField("anlagen", FieldType.STRING).setLabel("Anlagen");
		addDBField("brieftext", FieldType.STRING).setLabel("Brieftext");
		
		// personen is joined twice under the aliases p1 and p2, so each id resolves on its own.
		// The outer joins keep letters whose persons are unset; their computed name is then null.
		setSQLSelect(
			"SELECT vmk.briefe.*, " +
			"COALESCE (p1.vorname || ' ', '') || p1.name AS empfaenger, " +
			"COALESCE (p2.vorname || ' ', '') || p2.name AS sachbearbeiter " +
			"FROM vmk.briefe " +
			"LEFT OUTER JOIN personen p1 ON (vmk.briefe.pers_id1 = p1.pers_id) " +
			"LEFT OUTER JOIN personen p2 ON (vmk.briefe.pers_id2 = p2.pers_id)"
		);
		setTableName("vmk.briefe");
		setOrder(new String[]{"vmk.briefe.datum"});
		
		finalizeDefinition();
		
		// The fields from zeichen_empfaenger to brieftext stay defined for editing but are not
		// listed as columns.
		setDispFields(new String[]{
			"brief_id",
			"datum",
			"betreff",
			"sachbearbeiter",
			"empfaenger"
		});	
	}
}
