/*
 * Saves a task (YROAufgabe) to the test database, reads it back and edits it, together with its
 * two detail lists: participants and document locations. Each test instance logs in anew and saves
 * a fresh order, and every task made here belongs to that order. neueAufgabe fills only the fields
 * a save needs. The tests then check how the date is normalised, the responsible person's first
 * name read back via pers_id, the validation messages, and that a rejected save stores nothing, so
 * the corrected object can be saved whole.
 */
package braleRia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import amitare.YAmitareSession;
import amitare.dbobjects.YROPerson;

import braleRia.dbobjects.YLDLAufgabenDokorte;
import braleRia.dbobjects.YLDLAufgabenPersonen;
import braleRia.dbobjects.YROAufgabe;
import braleRia.dbobjects.YRODokort;
import braleRia.dbobjects.YROVMKAuftrag;

import org.junit.jupiter.api.Test;

import projektY.base.YException;

class AufgabeTest {
	/**
	 * JUnit builds a new instance for each test method, so each test gets its own session and its
	 * own saved order; the zero count asserted in the third test relies on that.
	 */
	private final YAmitareSession session = TestDatenbank.session();
	private final YROVMKAuftrag auftrag = TestDatenbank.auftrag(session);

	/**
	 * Needed because the field initialisers throw the checked YException, which Java allows only
	 * if every constructor declares it.
	 */
	AufgabeTest() throws YException {
	}

	private YROAufgabe neueAufgabe() throws YException {
		YROAufgabe aufgabe = new YROAufgabe(session);
		aufgabe.setAsString("auftr_id", auftrag.getAsString("auftr_id"));
		aufgabe.setAsString("titel", "Sitzposition & Lenker_messen");
		// Day and month have no leading zero; the read-back test expects the stored date as
		// 01.12.2026.
		aufgabe.setAsString("verfassungsdatum", "1.12.2026");
		aufgabe.setAsString("pers_id", "1");
		return aufgabe;
	}

	private YROPerson person(int id) throws YException {
		YROPerson person = new YROPerson(session);
		person.fetch(id);
		return person;
	}

	private YRODokort dokort(String uri) throws YException {
		YRODokort dokort = new YRODokort(session);
		dokort.setAsString("uri", uri);
		dokort.setAsString("text", "Messprotokoll");
		return dokort;
	}

	/** neue Aufgabe mit zwei Mitwirkenden und einem Dokumentort */
	private YROAufgabe neueAufgabeMitMitwirkendenUndDokumentort() throws YException {
		YROAufgabe aufgabe = neueAufgabe();
		// Detail lists are fetched by name; the cast assumes the list registered under that name
		// has this class.
		YLDLAufgabenPersonen personen = (YLDLAufgabenPersonen) aufgabe.getDetailList("vmk.aufgabenpersonen");
		personen.addDetail(person(2));
		personen.addDetail(person(3));
		((YLDLAufgabenDokorte) aufgabe.getDetailList("vmk.aufgabendokorte")).addDetail(dokort("/ablage/sitz.pdf"));
		return aufgabe;
	}

	@Test
	void aufgabeMitMitwirkendenUndDokumentortWirdGespeichertUndGeaendert() throws Exception {
		YROAufgabe aufgabe = neueAufgabeMitMitwirkendenUndDokumentort();
		aufgabe.save();

		YROAufgabe gelesen = new YROAufgabe(session);
		gelesen.fetch(aufgabe.getAsInt("aufgabe_id"));
		assertEquals("01.12.2026", gelesen.getAsString("verfassungsdatum"));
		assertEquals("Jonas", gelesen.getAsString("verantw_vorname"));
		// A separate list bound to the re-read task, whose fetch reads the database, so after the
		// later save its row count shows what was really stored, not the edited in-memory list.
		YLDLAufgabenPersonen mitwirkende = new YLDLAufgabenPersonen(session, gelesen);
		mitwirkende.fetch();
		assertEquals(2, mitwirkende.getRowCount());
		YLDLAufgabenDokorte dokorte = (YLDLAufgabenDokorte) gelesen.getDetailList("vmk.aufgabendokorte");
		assertEquals("/ablage/sitz.pdf", dokorte.getAsString(0, "uri"));

		// bearbeiten: einen Mitwirkenden entfernen, einen neu hinzugefügten gleich wieder
		YLDLAufgabenPersonen liste = (YLDLAufgabenPersonen) gelesen.getDetailList("vmk.aufgabenpersonen");
		// Of the two stored participants one is removed and the newly added one is removed again
		// before saving, so exactly one row must remain after the save.
		liste.clearDispValues(0);
		liste.addDetail(person(4));
		liste.clearDispValues(1);
		gelesen.setAsString("status", "2");
		gelesen.save();
		mitwirkende.fetch();
		assertEquals(1, mitwirkende.getRowCount());
		gelesen.fetch(aufgabe.getAsInt("aufgabe_id"));
		assertEquals(2, gelesen.getAsInt("status"));
	}

	@Test
	void leereFelderVerhindernDasSpeichern() throws Exception {
		YROAufgabe ohneName = neueAufgabe();
		ohneName.setAsString("titel", "");
		// The message is built from the object label and the field label; only the title is empty,
		// all other fields are valid.
		assertEquals("Aufgabe: Name darf nicht leer sein.", assertThrows(YException.class, ohneName::save).getMessage());
		// An impossible date is already rejected by setAsString, before any save.
		assertThrows(YException.class, () -> ohneName.setAsString("verfassungsdatum", "32.12.2026"));
	}

	@Test
	void nachAbgelehntemSpeichernWirdDieKorrigierteAufgabeGanzGespeichert() throws Exception {
		YROAufgabe aufgabe = neueAufgabeMitMitwirkendenUndDokumentort();
		YLDLAufgabenDokorte dokorte = (YLDLAufgabenDokorte) aufgabe.getDetailList("vmk.aufgabendokorte");
		// A second document location with an empty uri makes the whole save fail on the detail
		// row.
		dokorte.addDetail(dokort(""));
		assertEquals("Dokumentort: Ablageort darf nicht leer sein.", assertThrows(YException.class, aufgabe::save).getMessage());
		// The task still has no primary key, so the master row was not kept either.
		assertTrue(aufgabe.getPkFieldValue().isNull());
		// requery reads the order's task list from the database again, so the count reflects
		// stored rows only.
		auftrag.getDetailList("vmk.aufgaben").requery();
		assertEquals(0, auftrag.getDetailList("vmk.aufgaben").getRowCount(), "nichts gespeichert");

		// Removing the faulty location in row 1 lets the same object be saved; afterwards both
		// participants and the first location must be stored.
		dokorte.clearDispValues(1);
		aufgabe.save();
		YROAufgabe gelesen = new YROAufgabe(session);
		gelesen.fetch(aufgabe.getAsInt("aufgabe_id"));
		assertEquals(2, gelesen.getDetailList("vmk.aufgabenpersonen").getRowCount());
		assertEquals(1, gelesen.getDetailList("vmk.aufgabendokorte").getRowCount());
		assertEquals("/ablage/sitz.pdf", gelesen.getDetailList("vmk.aufgabendokorte").getAsString(0, "uri"));
	}
}
