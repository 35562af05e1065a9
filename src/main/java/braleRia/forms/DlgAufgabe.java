/*
 * Builds the modal edit dialog for a task record. The constructor adds one row per column in
 * display order, then attaches two detail-list tables, one for contributing persons and one for
 * document locations, each with its own add controls. The add handlers fetch or create a row
 * object with the dialog's session and append it to the matching detail list; a failure is shown
 * in an error box rather than thrown. Writing the fields back and saving happens in the base
 * dialog's OK handler.
 */
package braleRia.forms;

import amitare.dbobjects.YROPerson;

import braleRia.dbobjects.YLDLAufgabenDokorte;
import braleRia.dbobjects.YLDLAufgabenPersonen;
import braleRia.dbobjects.YROAufgabe;
import braleRia.dbobjects.YRODokort;
import braleRia.dbobjects.domains.YLUDPrioritaet;
import braleRia.dbobjects.domains.YLUDStatus;
import braleRia.dbobjects.domains.YLUDVerrechnung;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import projektY.base.YException;
import projektY.base.YLookUpValue;
import projektY.database.YSession;

/**
 * Aufgabe bearbeiten: Felder, Mitwirkende und Dokumentorte
 */
public class DlgAufgabe extends DlgDatensatz {

	/**
	 * Contributor list taken from the task's "vmk.aufgabenpersonen" detail list; the add handler
	 * appends to it.
	 */
	private YLDLAufgabenPersonen aufgabenPersonen;
	private YLDLAufgabenDokorte  aufgabenDokorte;

	public DlgAufgabe(Frame frame, YSession session, YROAufgabe aufgabe, int auftrId) throws YException {

		super(frame, "Aufgabe", session, aufgabe, auftrId);

		// The person lookup is fetched once and shared by the responsible-person choice and the
		// contributor combo box.
		YLookUpValue[] personen = session.getLookUpValues(SQL_PERSONEN);

		addTextFeld("titel", "Name");
		addTextFeld("verfassungsdatum", "Verfassungsdatum");
		addAuswahl("pers_id", "Verantwortlicher", personen);
		addTextFeld("beginn", "Beginn");
		addTextFeld("ende", "Ende");
		addAuswahl("prioritaet", "Priorität", new YLUDPrioritaet().getValues());
		addAuswahl("status", "Status", new YLUDStatus().getValues());
		addAuswahl("verrechnung", "verrechnet", new YLUDVerrechnung().getValues());
		addTextBereich("vermerk", "Vermerk");

		// Mitwirkende
		aufgabenPersonen = (YLDLAufgabenPersonen) aufgabe.getDetailList("vmk.aufgabenpersonen");
		// Unlike addAuswahl, this combo box has no empty entry, so a non-empty lookup starts with
		// the first person selected.
		JComboBox<YLookUpValue> cmbPerson = new JComboBox<YLookUpValue>(personen);
		JButton cmdPersonHinzufuegen = new JButton("hinzufügen");
		// The combo box is handed to the handler through the lambda, so it needs no field of its
		// own.
		cmdPersonHinzufuegen.addActionListener(evt -> cmdPersonHinzufuegenActionPerformed(cmbPerson));
		addListe("Mitwirkende", aufgabenPersonen, new String[] {"vorname", "name"}, cmbPerson, cmdPersonHinzufuegen);

		// Dokumentorte
		aufgabenDokorte = (YLDLAufgabenDokorte) aufgabe.getDetailList("vmk.aufgabendokorte");
		JTextField txtAblageort = new JTextField(15);
		txtAblageort.setToolTipText("Ablageort");
		JTextField txtBeschreibung = new JTextField(15);
		txtBeschreibung.setToolTipText("Beschreibung");
		JButton cmdDokortHinzufuegen = new JButton("hinzufügen");
		cmdDokortHinzufuegen.addActionListener(evt -> cmdDokortHinzufuegenActionPerformed(txtAblageort, txtBeschreibung));
		// The displayed columns "uri" and "text" are the same two columns the add handler fills.
		addListe("Dokumentorte (Ablageort, Beschreibung)", aufgabenDokorte, new String[] {"uri", "text"},
			txtAblageort, txtBeschreibung, cmdDokortHinzufuegen);

		// Must come last: it packs the dialog to the rows added above and then centres it.
		fertig();
	}

	private void cmdPersonHinzufuegenActionPerformed(JComboBox<YLookUpValue> cmbPerson) {

		try {

			// Guards an empty lookup, where the combo box has no selection.
			if (cmbPerson.getSelectedItem() == null) return;

			YROPerson person = new YROPerson(session);
			// The lookup key is the pers_id from SQL_PERSONEN; the full person row is loaded by
			// that key so the table can show vorname and name.
			person.fetch(((YLookUpValue) cmbPerson.getSelectedItem()).getKey());
			aufgabenPersonen.addDetail(person);
		}
		catch (YException e) {

			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void cmdDokortHinzufuegenActionPerformed(JTextField txtAblageort, JTextField txtBeschreibung) {

		try {

			// Empty text is not rejected here; the new row takes whatever the two fields hold.
			YRODokort dokort = new YRODokort(session);
			dokort.setAsString("uri", txtAblageort.getText());
			dokort.setAsString("text", txtBeschreibung.getText());
			aufgabenDokorte.addDetail(dokort);

			// The fields are cleared only after addDetail succeeds, so on an error the input stays
			// for correction.
			txtAblageort.setText("");
			txtBeschreibung.setText("");
		}
		catch (YException e) {

			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
}
