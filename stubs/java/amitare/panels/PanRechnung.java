/* Stand-in für AMITARE (nicht aus einer Registry erhältlich): Rechnungsmaske, zeigt die Rechnung; insertPanel()
 * fügt Reiter von Erweiterungen ein. */
package amitare.panels;

import amitare.dbobjects.YRORechnung;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import projektY.base.YException;

public class PanRechnung extends JPanel {
	private static final String[] FELDER = {"nummer", "datum", "firma_name", "betrag"};
	private static final String[] BEZEICHNUNGEN = {"Nummer", "Datum", "Firma", "Betrag"};

	private final JTabbedPane tabs = new JTabbedPane();

	public PanRechnung(java.awt.Frame frame, YRORechnung rechnung) throws YException {
		setLayout(new BorderLayout());
		JPanel kopf = new JPanel(new GridLayout(0, 2, 4, 4));
		for (int i = 0; i < FELDER.length; i++) {
			kopf.add(new JLabel(BEZEICHNUNGEN[i] + ":"));
			kopf.add(new JLabel(rechnung.getAsString(FELDER[i])));
		}
		JPanel seite = new JPanel(new BorderLayout());
		seite.add(kopf, BorderLayout.PAGE_START);
		tabs.addTab("Rechnung", seite);
		add(tabs, BorderLayout.CENTER);
	}

	public void insertPanel(JPanel panel, int index, String title) {
		tabs.insertTab(title, null, panel, null, Math.min(index, tabs.getTabCount()));
	}
}
