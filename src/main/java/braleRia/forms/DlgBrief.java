/*
 * Builds the modal edit dialog for a letter. The constructor adds one row per column in display
 * order: a company choice loaded from firmen sorted by name, recipient and clerk choices, dates
 * and references as text fields, a closing-phrase choice and the body text. It then calls
 * fertig(), and the base dialog writes the fields back and saves on OK.
 */
package braleRia.forms;

import braleRia.dbobjects.YROBrief;
import braleRia.dbobjects.domains.YLUDBriefschluss;

import java.awt.Frame;

import projektY.base.YException;
import projektY.base.YLookUpValue;
import projektY.database.YSession;

/**
 * Brief bearbeiten
 */
public class DlgBrief extends DlgDatensatz {

	public DlgBrief(Frame frame, YSession session, YROBrief brief, int auftrId) throws YException {

		super(frame, "Brief", session, brief, auftrId);

		// One person lookup serves both the recipient and the clerk choice.
		YLookUpValue[] personen = session.getLookUpValues(SQL_PERSONEN);

		addAuswahl("firma_id", "Firma", session.getLookUpValues("SELECT firma_id, name FROM firmen ORDER BY name"));
		addAuswahl("pers_id1", "Empfänger", personen);
		addAuswahl("pers_id2", "Sachbearbeiter", personen);
		addTextFeld("zeichen_empfaenger", "Zeichen Empfänger");
		addTextFeld("datum_empfaenger", "Datum Empfänger");
		addTextFeld("zeichen_firma", "Zeichen Firma");
		addTextFeld("datum_firma", "Datum Firma");
		addTextFeld("ort", "Ort");
		addTextFeld("datum", "Datum");
		addTextFeld("betreff", "Betreff");
		addTextFeld("anrede", "Anrede");
		addAuswahl("schluss", "Schluss", new YLUDBriefschluss().getValues());
		addTextFeld("bearbeiter_position", "Position Sachbearbeiter");
		addTextFeld("anlagen", "Anlagen");
		addTextBereich("brieftext", "Brieftext");

		fertig();
	}
}
