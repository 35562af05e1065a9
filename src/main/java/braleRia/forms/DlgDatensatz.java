/*
 * Base for modal record editors. Subclass constructors call the add methods to place label and
 * input rows in a two-column grid, registering each input under its column name, and then call
 * fertig() to size and centre the dialog. On OK every registered input is written into the row
 * object as a string, auftr_id is set from the dialog and the row is saved; the dialog closes only
 * if saving succeeds. Cancel disposes without writing anything. Detail tables from addListe are
 * not registered as fields; their add and remove actions work on the list objects directly.
 */
package braleRia.forms;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import projektY.base.YException;
import projektY.base.YLookUpValue;
import projektY.database.YDetailList;
import projektY.database.YRowObject;
import projektY.database.YSession;
import projektY.swing.Utils;

/**
 * Dialog, der die Felder eines Datensatzes unter ihren Bezeichnungen bearbeitet;
 * OK setzt auftr_id und speichert, Abbrechen verwirft.
 */
abstract class DlgDatensatz extends JDialog {

	/**
	 * The key is pers_id and the text is "vorname name"; when vorname is null the concatenation
	 * yields null, and COALESCE turns it into '', so only the surname shows.
	 */
	protected static final String SQL_PERSONEN =
		"SELECT pers_id, COALESCE (vorname || ' ', '') || name FROM personen ORDER BY name, vorname";

	protected YSession session;
	private YRowObject datensatz;
	private int auftrId;
	private JPanel panFelder = new JPanel(new GridBagLayout());
	/**
	 * Insertion order is kept, so OK writes the fields in the order they were added. Adding the
	 * same column twice replaces the earlier component in the map while both rows stay visible.
	 */
	private Map<String, JComponent> felder = new LinkedHashMap<String, JComponent>();

	DlgDatensatz(Frame frame, String titel, YSession session, YRowObject datensatz, int auftrId) {

		// true makes the dialog modal, so showing it blocks the caller until it is disposed.
		super(frame, titel, true);

		this.session   = session;
		this.datensatz = datensatz;
		this.auftrId   = auftrId;

		JButton cmdOK = new JButton("OK");
		cmdOK.addActionListener(evt -> cmdOKActionPerformed());
		JButton cmdAbbrechen = new JButton("Abbrechen");
		cmdAbbrechen.addActionListener(evt -> dispose());

		JPanel panKnoepfe = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panKnoepfe.add(cmdOK);
		panKnoepfe.add(cmdAbbrechen);

		getContentPane().add(new JScrollPane(panFelder), BorderLayout.CENTER);
		getContentPane().add(panKnoepfe, BorderLayout.PAGE_END);
	}

	protected void addZeile(String bezeichnung, JComponent komponente) {

		GridBagConstraints c = new GridBagConstraints();

		// Each row adds exactly two components, so half the count is the next free row. For
		// example, after three rows there are six components and the new row gets gridy 3.
		c.gridy  = panFelder.getComponentCount() / 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(2, 4, 2, 4);
		panFelder.add(new JLabel(bezeichnung + ":"), c);

		// Only the input column gets weight and horizontal fill, so extra width goes to the inputs
		// while labels keep their natural width.
		c.gridx   = 1;
		c.weightx = 1;
		c.fill    = GridBagConstraints.HORIZONTAL;
		panFelder.add(komponente, c);
	}

	protected void addTextFeld(String feld, String bezeichnung) throws YException {

		JTextField textFeld = new JTextField(datensatz.getAsString(feld), 30);
		felder.put(feld, textFeld);
		addZeile(bezeichnung, textFeld);
	}

	protected void addTextBereich(String feld, String bezeichnung) throws YException {

		// The area itself is registered, not its scroll pane, so the OK handler sees a
		// JTextComponent; word wrapping makes long text grow downward.
		JTextArea textBereich = new JTextArea(datensatz.getAsString(feld), 6, 30);
		textBereich.setLineWrap(true);
		textBereich.setWrapStyleWord(true);
		felder.put(feld, textBereich);
		addZeile(bezeichnung, new JScrollPane(textBereich));
	}

	/** Auswahl mit leerem Eintrag; gespeichert wird der Schlüssel des gewählten Werts */
	protected void addAuswahl(String feld, String bezeichnung, YLookUpValue[] werte) throws YException {

		JComboBox<YLookUpValue> auswahl = new JComboBox<YLookUpValue>();
		auswahl.addItem(null);
		for (YLookUpValue wert : werte) {
			auswahl.addItem(wert);
			// A null column keeps the empty first entry selected, since getAsInt is only consulted
			// for non-null values.
			if (!datensatz.getFieldValue(feld).isNull() && wert.getKey() == datensatz.getAsInt(feld)) {
				auswahl.setSelectedItem(wert);
			}
		}
		felder.put(feld, auswahl);
		addZeile(bezeichnung, auswahl);
	}

	/** Tabelle einer Detailliste mit den Eingaben zum Hinzufügen und einem Knopf zum Entfernen */
	protected void addListe(String bezeichnung, YDetailList liste, String[] anzeige, JComponent... eingaben) {

		JTable tabelle = new JTable();
		liste.setDispFields(anzeige);
		liste.bindTable(tabelle);
		JScrollPane scrollPane = new JScrollPane(tabelle);
		scrollPane.setPreferredSize(new Dimension(350, 90));

		JButton cmdEntfernen = new JButton("entfernen");
		cmdEntfernen.addActionListener(evt -> {
			try {
				// A negative active row means nothing is selected; the user gets a hint instead of
				// an error.
				if (liste.getActiveRow() < 0) {
					JOptionPane.showMessageDialog(this, "Bitte erst eine Zeile auswählen.");
					return;
				}
				liste.clearDispValues(liste.getActiveRow());
			}
			catch (YException e) {
				JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		});

		// The caller's inputs come first and the remove button last, in one left-aligned strip
		// under the table.
		JPanel panEingaben = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (JComponent eingabe : eingaben) {
			panEingaben.add(eingabe);
		}
		panEingaben.add(cmdEntfernen);

		JPanel panListe = new JPanel(new BorderLayout());
		panListe.add(scrollPane, BorderLayout.CENTER);
		panListe.add(panEingaben, BorderLayout.PAGE_END);
		addZeile(bezeichnung, panListe);
	}

	protected void fertig() {

		// pack uses the preferred size of the rows present now, so rows added after this call are
		// not accounted for; centring needs the packed size.
		pack();
		Utils.centerWindow(this);
	}

	private void cmdOKActionPerformed() {

		try {

			for (Map.Entry<String, JComponent> feld : felder.entrySet()) {

				// Text fields and areas are both JTextComponent. Anything else is treated as a
				// combo box, which holds only because addAuswahl is the one other method that
				// registers fields.
				if (feld.getValue() instanceof JTextComponent) {
					datensatz.setAsString(feld.getKey(), ((JTextComponent) feld.getValue()).getText());
				}
				else {
					Object wert = ((JComboBox<?>) feld.getValue()).getSelectedItem();
					// An empty selection is written as an empty string; otherwise the key's string
					// form is written, so key 7 becomes "7".
					datensatz.setAsString(feld.getKey(), wert == null ? "" : String.valueOf(((YLookUpValue) wert).getKey()));
				}
			}

			// Set after the loop, so it overrides any registered field of the same name.
			datensatz.setAsString("auftr_id", String.valueOf(auftrId));
			// dispose runs only after save succeeds; on a YException the dialog stays open with
			// the entered values and shows getMessage.
			datensatz.save();
			dispose();
		}
		catch (YException e) {

			JOptionPane.showMessageDialog(this, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
}
