/* Stand-in für AMITARE (nicht aus einer Registry erhältlich): Hauptfenster; öffnet Aufträge und Rechnungen
 * als Reiter. createAuftrag(), createPanAuftrag() und createPanRechnung() sind Haken für Erweiterungen. */
package amitare;

import amitare.dbobjects.YROAngebot;
import amitare.dbobjects.YROAuftrag;
import amitare.dbobjects.YRORechnung;
import amitare.panels.PanAuftrag;
import amitare.panels.PanRechnung;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import projektY.base.YException;
import projektY.base.YLookUpValue;
import projektY.utils.YConfigFile;

public class FrmNavigator extends JFrame {
	protected YAmitareSession session;
	protected YConfigFile configFile;
	private final JTabbedPane tabs = new JTabbedPane();

	private interface Befehl {
		void ausfuehren() throws YException;
	}

	public FrmNavigator(YAmitareSession session, YConfigFile configFile) {
		this.session = session;
		this.configFile = configFile;
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		befehl(toolBar, "Neuer Auftrag", () -> zeige("Neuer Auftrag", createPanAuftrag(this, createAuftrag())));
		befehl(toolBar, "Auftrag öffnen", () -> {
			int id = waehle("Auftrag", "SELECT auftr_id, nummer || ' ' || COALESCE(bezeichnung, '') FROM auftraege ORDER BY nummer");
			if (id < 0) return;
			YROAuftrag auftrag = createAuftrag();
			auftrag.fetch(id);
			zeige("Auftrag " + auftrag.getAsString("nummer"), createPanAuftrag(this, auftrag));
		});
		befehl(toolBar, "Auftrag aus Angebot", () -> {
			int id = waehle("Angebot", "SELECT angebot_id, nummer || ' ' || COALESCE(bezeichnung, '') FROM angebote ORDER BY nummer");
			if (id < 0) return;
			YROAngebot angebot = new YROAngebot(session);
			angebot.fetch(id);
			zeige("Auftrag aus Angebot " + angebot.getAsString("nummer"), createPanAuftrag(this, createAuftrag(angebot, angebot.getAsInt("prj_id"))));
		});
		befehl(toolBar, "Rechnung öffnen", () -> {
			int id = waehle("Rechnung", "SELECT rechn_id, nummer FROM rechnungen ORDER BY nummer");
			if (id < 0) return;
			YRORechnung rechnung = new YRORechnung(session);
			rechnung.fetch(id);
			zeige("Rechnung " + rechnung.getAsString("nummer"), createPanRechnung(this, rechnung));
		});
		befehl(toolBar, "Schließen", () -> {
			if (tabs.getSelectedIndex() >= 0) tabs.remove(tabs.getSelectedIndex());
		});
		getContentPane().add(toolBar, BorderLayout.PAGE_START);
		getContentPane().add(tabs, BorderLayout.CENTER);
	}

	protected YROAuftrag createAuftrag() throws YException {
		return new YROAuftrag(session);
	}

	protected YROAuftrag createAuftrag(YROAngebot angebot, int prjId) throws YException {
		return new YROAuftrag(angebot, prjId);
	}

	protected PanAuftrag createPanAuftrag(JFrame parent, YROAuftrag auftrag) throws YException {
		return new PanAuftrag(parent, auftrag);
	}

	protected PanRechnung createPanRechnung(JFrame parent, YRORechnung rechnung) throws YException {
		return new PanRechnung(parent, rechnung);
	}

	private void befehl(JToolBar toolBar, String text, Befehl befehl) {
		JButton button = new JButton(text);
		button.addActionListener(e -> {
			try {
				befehl.ausfuehren();
			} catch (YException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		});
		toolBar.add(button);
	}

	private void zeige(String titel, JPanel panel) {
		tabs.addTab(titel, panel);
		tabs.setSelectedComponent(panel);
	}

	/** Auswahl eines Datensatzes; -1, wenn keiner gewählt */
	private int waehle(String titel, String sql) throws YException {
		YLookUpValue[] werte = session.getLookUpValues(sql);
		if (werte.length == 0) throw new YException("Keine Einträge: " + titel);
		Object wert = JOptionPane.showInputDialog(this, titel + ":", titel + " öffnen", JOptionPane.QUESTION_MESSAGE, null, werte, werte[0]);
		return wert == null ? -1 : ((YLookUpValue) wert).getKey();
	}
}
