/*
 * Single letter record in vmk.briefe. It embeds a company by firma_id and two persons: the
 * recipient on pers_id1 and the clerk on pers_id2. Their names are exposed as alias fields next to
 * the letter's own reference, date, address and text fields.
 */
package braleRia.dbobjects;

import amitare.dbobjects.YROFirma;
import amitare.dbobjects.YROPerson;

import braleRia.dbobjects.domains.YLUDBriefschluss;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YRowObject;
import projektY.database.YSession;

public class YROBrief extends YRowObject {
	public YROBrief(YSession session) throws YException {
		super(session, 22);
		setLabel("Brief");
		
		addPkField("brief_id", false);
		addDBField("auftr_id", FieldType.INT).setNotNull(true);
		
		YROFirma firma = new YROFirma(session);
		// Only the company name is exposed as an alias.
		addRowObject(firma, "firma_id");
		addAliasField("firma_name", firma.getFieldValue("name"));
		
		// Two separate person objects are needed because pers_id1 and pers_id2 may point to
		// different persons; each is given its own name.
		YROPerson person = new YROPerson("empfaenger", session);
		addRowObject(person, "pers_id1");
		addAliasField("empfaenger_name", person.getFieldValue("name"));
		addAliasField("empfaenger_vorname", person.getFieldValue("vorname"));
		
		YROPerson person2 = new YROPerson("sachbearbeiter", session);
		addRowObject(person2, "pers_id2");
		addAliasField("sachbearbeiter_name", person2.getFieldValue("name"));
		addAliasField("sachbearbeiter_vorname", person2.getFieldValue("vorname"));
		
		addDBField("zeichen_empfaenger", FieldType.STRING).setLabel("Zeichen Empfänger");
		addDBField("datum_empfaenger", FieldType.DATE).setLabel("Datum Empfänger");
		addDBField("zeichen_firma", FieldType.STRING).setLabel("Zeichen Firma");
		addDBField("datum_firma", FieldType.DATE).setLabel("Datum Firma");
		addDBField("ort", FieldType.STRING).setLabel("Ort");
		addDBField("datum", FieldType.DATE).setLabel("Datum");
		addDBField("betreff", FieldType.STRING).setLabel("Betreff");
		addDBField("anrede", FieldType.STRING).setLabel("Anrede");
		// The closing formula is chosen from the YLUDBriefschluss lookup domain rather than typed
		// freely.
		addLookUpDomainField("schluss", new YLUDBriefschluss()).setLabel("Schluss");
		addDBField("bearbeiter_position", FieldType.STRING).setLabel("Position Sachbearbeiter");
		addDBField("anlagen", FieldType.STRING).setLabel("Anlagen");
		addDBField("brieftext", FieldType.STRING).setLabel("Brieftext");		
		
		setTableName("vmk.briefe");
		finalizeDefinition();
	}
}
