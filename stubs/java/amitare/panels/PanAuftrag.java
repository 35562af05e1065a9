/* Stand-in für AMITARE (nicht aus einer Registry erhältlich): Auftragsmaske mit Kopfdaten und Reitern;
 * addExtensions() ist der Haken für Erweiterungen, insertPanel() bindet deren Tabellen an die Detaillisten. */
package amitare.panels;

import amitare.dbobjects.YROAuftrag;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import projektY.base.YException;
import projektY.database.YDetailList;

public class PanAuftrag extends JPanel {
	private static final String[] FELDER = {"nummer", "datum", "bezeichnung"};
	private static final String[] BEZEICHNUNGEN = {"Nummer", "Datum", "Bezeichnung"};

	protected Frame frame;
	protected YROAuftrag auftrag;
	private final JTabbedPane tabs = new JTabbedPane();
	private final JTextField[] textFelder = new JTextField[FELDER.length];

	public PanAuftrag(Frame frame, YROAuftrag auftrag) throws YException {
		this.frame = frame;
		this.auftrag = auftrag;
		setLayout(new BorderLayout());
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		JButton cmdSpeichern = new JButton("Speichern");
		cmdSpeichern.addActionListener(e -> speichern());
		toolBar.add(cmdSpeichern);
		add(toolBar, BorderLayout.PAGE_START);
		JPanel kopf = new JPanel(new GridLayout(0, 2, 4, 4));
		for (int i = 0; i < FELDER.length; i++) {
			kopf.add(new JLabel(BEZEICHNUNGEN[i] + ":"));
			textFelder[i] = new JTextField(auftrag.getAsString(FELDER[i]));
			kopf.add(textFelder[i]);
		}
		JPanel seite = new JPanel(new BorderLayout());
		seite.add(kopf, BorderLayout.PAGE_START);
		tabs.addTab("Auftrag", seite);
		add(tabs, BorderLayout.CENTER);
		addExtensions(auftrag);
	}

	protected void addExtensions(YROAuftrag auftrag) throws YException {
	}

	/** fügt einen Reiter ein und bindet jede Tabelle, die wie eine Detailliste des Auftrags heißt, an diese */
	public void insertPanel(JPanel panel, int index, String title) {
		tabs.insertTab(title, null, panel, null, Math.min(index, tabs.getTabCount()));
		bindeTabellen(panel);
	}

	private void bindeTabellen(Container container) {
		for (Component component : container.getComponents()) {
			YDetailList detailList = component instanceof JTable ? auftrag.getDetailList(String.valueOf(component.getName())) : null;
			if (detailList != null) {
				detailList.bindTable((JTable) component);
			} else if (component instanceof Container) {
				bindeTabellen((Container) component);
			}
		}
	}

	/** speichert den Auftrag mit seinen Detaillisten */
	public void speichern() {
		try {
			for (int i = 0; i < FELDER.length; i++) {
				auftrag.setAsString(FELDER[i], textFelder[i].getText());
			}
			auftrag.save();
		} catch (YException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
}
