/*
 * Single task record in vmk.aufgaben, used to edit one task. The responsible person is embedded as
 * a YROPerson on pers_id, and that person's name and first name are exposed as alias fields. Two
 * linked detail lists, created with this object as owner, hold the task's further persons and its
 * document locations.
 */
package braleRia.dbobjects;

import amitare.dbobjects.YROPerson;

import braleRia.dbobjects.domains.YLUDPrioritaet;
import braleRia.dbobjects.domains.YLUDStatus;
import braleRia.dbobjects.domains.YLUDVerrechnung;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YRowObject;
import projektY.database.YSession;

public class YROAufgabe extends YRowObject {
	public YROAufgabe(YSession session) throws YException {
		super(session, 14);
		setLabel("Aufgabe");
		
		addPkField("aufgabe_id", false);
		// The order id is required, so a task cannot be saved without its order.
		addDBField("auftr_id", FieldType.INT).setNotNull(true);
		addDBField("titel", FieldType.STRING).setNotNull(true).setLabel("Name");
		addDBField("verfassungsdatum", FieldType.DATE).setNotNull(true).setLabel("Verfassungsdatum");
		YROPerson person = new YROPerson(session);
		addRowObject(person, "pers_id");
		// These aliases read from the embedded person, so they reflect whichever person pers_id
		// selects.
		addAliasField("verantw_name", person.getFieldValue("name"));
		addAliasField("verantw_vorname", person.getFieldValue("vorname"));
		addDBField("beginn", FieldType.DATE).setLabel("Beginn");
		addDBField("ende", FieldType.DATE).setLabel("Ende");
		addLookUpDomainField("prioritaet", new YLUDPrioritaet()).setLabel("Priorität");
		addLookUpDomainField("status", new YLUDStatus()).setLabel("Status");
		addLookUpDomainField("verrechnung", new YLUDVerrechnung()).setLabel("verrechnet");
		addDBField("vermerk", FieldType.STRING).setLabel("Vermerk");
		
		// Detaillisten hinzufügen
		YLDLAufgabenPersonen aufgabenPersonen = new YLDLAufgabenPersonen(session, this);
		// Persons are added before document locations, which fixes their order among this object's
		// detail lists.
		addDetailList(aufgabenPersonen);
		
		YLDLAufgabenDokorte aufgabenDokorte = new YLDLAufgabenDokorte(session, this);
		addDetailList(aufgabenDokorte);
		
		setTableName("vmk.aufgaben");
		finalizeDefinition();
	}
}
