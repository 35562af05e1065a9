/*
 * Tests the order extended with task and letter lists: the columns and row order of its panel,
 * filtering, deletion that waits for the save, and creating an order from an offer. The helper
 * aufgabe saves each task right away under a freshly saved order, so counts and orderings see only
 * rows from the same test. The panel checks find Swing components by class and name through
 * TestDatenbank.finde, not by position.
 */
package braleRia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import amitare.YAmitareSession;
import amitare.dbobjects.YROAngebot;

import braleRia.dbobjects.YDLAufgaben;
import braleRia.dbobjects.YROAufgabe;
import braleRia.dbobjects.YROVMKAuftrag;
import braleRia.panels.PanVMKAuftrag;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import projektY.base.YException;

class AuftragTest {
	private final YAmitareSession session = TestDatenbank.session();

	AuftragTest() throws YException {
	}

	/**
	 * Saves immediately, so the task is in the database before the order is fetched or its list is
	 * requeried.
	 */
	private YROAufgabe aufgabe(YROVMKAuftrag auftrag, String titel, int prioritaet, int status) throws YException {
		YROAufgabe aufgabe = new YROAufgabe(session);
		aufgabe.setAsString("auftr_id", auftrag.getAsString("auftr_id"));
		aufgabe.setAsString("titel", titel);
		aufgabe.setAsString("verfassungsdatum", "10.12.2026");
		aufgabe.setAsString("pers_id", "1");
		aufgabe.setAsString("prioritaet", String.valueOf(prioritaet));
		aufgabe.setAsString("status", String.valueOf(status));
		aufgabe.save();
		return aufgabe;
	}

	@Test
	void gespeicherterAuftragZeigtAufgabenUndBriefeNachPrioritaetUndStatus() throws Exception {
		YROVMKAuftrag neu = TestDatenbank.auftrag(session);
		// The insertion order differs from the expected display order: the two priority-3 tasks
		// must come first, and among them the one with status 1 comes before status 3.
		aufgabe(neu, "niedrig", 1, 1);
		aufgabe(neu, "hoch fertig", 3, 3);
		aufgabe(neu, "hoch neu", 3, 1);

		YROVMKAuftrag auftrag = new YROVMKAuftrag(session);
		auftrag.fetch(neu.getAsInt("auftr_id"));
		PanVMKAuftrag panel = new PanVMKAuftrag(null, auftrag);

		JTabbedPane tabs = TestDatenbank.finde(panel, JTabbedPane.class, null);
		// indexOfTab gives -1 for a missing tab, so this chain also proves both tabs exist and
		// that Aufgaben is not the first tab.
		assertTrue(tabs.indexOfTab("Briefe") > tabs.indexOfTab("Aufgaben") && tabs.indexOfTab("Aufgaben") > 0);
		// The name searched for is the detail-list name the table carries.
		JTable tabelle = TestDatenbank.finde(panel, JTable.class, "vmk.aufgaben");
		assertEquals("Name", tabelle.getColumnName(0));
		assertEquals("Priorität", tabelle.getColumnName(4));
		assertEquals(3, tabelle.getRowCount());
		assertEquals("hoch neu", tabelle.getValueAt(0, 0));
		assertEquals("hoch fertig", tabelle.getValueAt(1, 0));
		// Column 3 shows the responsible person's full name; columns 4 and 5 show priority and
		// status as words instead of the stored numbers 3 and 1.
		assertEquals("Jonas Beispiel", tabelle.getValueAt(0, 3));
		assertEquals("hoch", tabelle.getValueAt(0, 4));
		assertEquals("neu", tabelle.getValueAt(0, 5));
		assertEquals("Nummer", TestDatenbank.finde(panel, JTable.class, "vmk.briefe").getColumnName(0));
	}

	@Test
	void titelfilterUndGeloeschteAufgabeBisZumSpeichern() throws Exception {
		YROVMKAuftrag auftrag = TestDatenbank.auftrag(session);
		aufgabe(auftrag, "Sattel messen", 2, 1);
		aufgabe(auftrag, "Rahmen prüfen", 2, 1);
		YDLAufgaben aufgaben = (YDLAufgaben) auftrag.getDetailList("vmk.aufgaben");

		// Filtering on the partial title "Sat" keeps one of the two tasks; the filter takes effect
		// only on requery.
		aufgaben.setFilterValue("titel", "Sat");
		aufgaben.requery();
		assertEquals(1, aufgaben.getRowCount());
		assertEquals("Sattel messen", aufgaben.getAsString(0, "titel"));
		aufgaben.clearFilterValues();
		aufgaben.requery();
		assertEquals(2, aufgaben.getRowCount());

		// The key is kept so the row can still be looked up in the database after it is hidden
		// from the list.
		int geloescht = aufgaben.getPkAsInt(0);
		// The removal is only marked: after requery the row stays hidden, yet it is still in the
		// database until the order is saved.
		aufgaben.clearDispValues(0);
		aufgaben.requery();
		assertEquals(1, aufgaben.getRowCount(), "entfernte Zeile bleibt bis zum Speichern ausgeblendet");
		YROAufgabe gespeichert = new YROAufgabe(session);
		gespeichert.fetch(geloescht);
		assertFalse(gespeichert.getPkFieldValue().isNull());

		// Saving the order carries out the pending deletion; fetching the deleted key then leaves
		// the primary key null.
		auftrag.save();
		gespeichert.fetch(geloescht);
		assertTrue(gespeichert.getPkFieldValue().isNull());
		assertEquals(1, aufgaben.getRowCount());
	}

	@Test
	void auftragAusAngebotUebernimmtDessenDaten() throws Exception {
		YROAngebot angebot = new YROAngebot(session);
		angebot.fetch(1);
		// Builds an unsaved order from offer 1 and that offer's project id; the description and
		// the offer id are taken from the offer.
		YROVMKAuftrag auftrag = new YROVMKAuftrag(angebot, angebot.getAsInt("prj_id"));
		assertEquals("Sitzanalyse für 10 Räder", auftrag.getAsString("bezeichnung"));
		assertEquals(1, auftrag.getAsInt("angebot_id"));

		// An order built from an offer has no number yet, so the first save fails and nothing is
		// inserted.
		YException fehler = assertThrows(YException.class, auftrag::save);
		assertEquals("Auftrag: Nummer darf nicht leer sein.", fehler.getMessage());
		assertTrue(auftrag.getPkFieldValue().isNull());

		// nanoTime keeps the number unique from run to run.
		auftrag.setAsString("nummer", "T-A-" + System.nanoTime());
		auftrag.save();
		YROVMKAuftrag gelesen = new YROVMKAuftrag(session);
		gelesen.fetch(auftrag.getAsInt("auftr_id"));
		// The company id was taken over from the offer as well.
		assertEquals(2, gelesen.getAsInt("firma_id"));
		assertEquals(1, gelesen.getAsInt("prj_id"));
	}
}
