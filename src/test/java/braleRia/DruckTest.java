/*
 * Fills LaTeX print templates from the test database and compiles them, checking both the filled
 * source and that a PDF comes out. drucke copies the include file and the logo into the temporary
 * folder and registers one prepared parameter on a LaTeXReport. YLaTeXParser then writes temp.tex,
 * pdflatex or xelatex runs in that folder, and drucke returns the filled text. The tests cover the
 * task, task list, letter (two templates), letter list and invoice templates, how the print
 * buttons behave with no display, and which template parameters are asked for interactively.
 */
package braleRia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import amitare.YAmitareSession;
import amitare.dbobjects.YRORechnung;

import braleRia.LaTeXReport.LaTeXReport;
import braleRia.dbobjects.YROAufgabe;
import braleRia.dbobjects.YROBrief;
import braleRia.dbobjects.YROVMKAuftrag;
import braleRia.panels.PanVMKAuftrag;
import braleRia.panels.subpanels.PanAufgaben;
import braleRia.panels.subpanels.PanDruckRechnung;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import projektY.base.YException;
import projektY.latex.YLaTeXParser;

class DruckTest {
	private final YAmitareSession session = TestDatenbank.session();
	private final YROVMKAuftrag auftrag = TestDatenbank.auftrag(session);
	/** Ordner, der das Jar (oder target/classes) enthält; dort liegen aufgabe.tex und aufgabenliste.tex */
	private final File jarOrdner = new File(URI.create(PanAufgaben.class.getProtectionDomain().getCodeSource().getLocation().toString())).getParentFile();

	/**
	 * JUnit supplies a new temporary folder for each test, so drucke calls within one test share
	 * it and overwrite each other's files.
	 */
	@TempDir
	Path ausgabe;

	/**
	 * Declares the YException thrown by the session and order initialisers, as Java requires.
	 */
	DruckTest() throws YException {
	}

	/** füllt die Vorlage wie die Druckbefehle, übersetzt sie mit LaTeX und gibt die gefüllte Datei zurück */
	private String drucke(InputStream vorlage, String latex, String tabelle, String attribut, String wert) throws Exception {
		// LaTeX runs in the temporary folder, so the include file and the logo must be copied
		// there before it starts.
		for (String datei : new String[] {"velometrik-include.tex", "logo.png"}) {
			// Invoice templates come with the amitare resources; all other templates come with the
			// braleRia resources.
			String ordner = tabelle.equals("rechnung") ? "/amitare/druckvorlagen/" : "/braleRia/druckvorlagen/";
			Files.copy(getClass().getResourceAsStream(ordner + datei), ausgabe.resolve(datei), StandardCopyOption.REPLACE_EXISTING);
		}
		LaTeXReport laTeXReport = new LaTeXReport(ausgabe.resolve("temp.tex").toString(), session);
		// Registers the record key as table, attribute and value, so the template's matching
		// [[table:attribute]] is filled without asking.
		laTeXReport.addPreparedParam(tabelle, attribut, wert);
		new YLaTeXParser(vorlage).run(laTeXReport);
		// nonstopmode makes LaTeX stop on errors instead of waiting for input; -jobname=druck
		// names the result druck.pdf.
		Process process = new ProcessBuilder(latex, "-interaction=nonstopmode", "-jobname=druck", "temp.tex")
			.directory(ausgabe.toFile()).redirectErrorStream(true).start();
		// stderr is merged into stdout and read to the end before waitFor, so a full pipe cannot
		// stall the process.
		String protokoll = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The log is the assertion message, so a failed compile shows LaTeX's output.
		assertEquals(0, process.waitFor(), protokoll);
		// A file over 1000 bytes is taken as a real PDF rather than an empty or broken one.
		assertTrue(Files.size(ausgabe.resolve("druck.pdf")) > 1000);
		return Files.readString(ausgabe.resolve("temp.tex"));
	}

	private InputStream vorlage(String pfad) {
		return getClass().getResourceAsStream(pfad);
	}

	@Test
	void aufgabeUndAufgabenliste() throws Exception {
		YROAufgabe aufgabe = new YROAufgabe(session);
		aufgabe.setAsString("auftr_id", auftrag.getAsString("auftr_id"));
		// The title and the remark contain LaTeX special characters, which must appear escaped in
		// the filled source: \&, \_, \%, \{ and \}.
		aufgabe.setAsString("titel", "Sattel & Lenker_100%");
		aufgabe.setAsString("verfassungsdatum", "09.12.2026");
		aufgabe.setAsString("pers_id", "2");
		aufgabe.setAsString("prioritaet", "3");
		aufgabe.setAsString("vermerk", "Kunde {bringt} Rad");
		aufgabe.save();

		// The task templates are read from the folder next to the jar, not from the classpath.
		String tex = drucke(new FileInputStream(new File(jarOrdner, "aufgabe.tex")), "pdflatex", "aufgabe", "aufgabe_id", aufgabe.getAsString("aufgabe_id"));
		assertTrue(tex.contains("Aufgabe: Sattel \\& Lenker\\_100\\%"), tex);
		assertTrue(tex.contains("Verantwortlicher: & Erika Muster"), tex);
		assertTrue(tex.contains("Priorität: & hoch"), tex);
		assertTrue(tex.contains("Kunde \\{bringt\\} Rad"), tex);

		tex = drucke(new FileInputStream(new File(jarOrdner, "aufgabenliste.tex")), "pdflatex", "auftrag", "auftr_id", auftrag.getAsString("auftr_id"));
		assertTrue(tex.contains("Aufgaben zum Auftrag " + auftrag.getAsString("nummer")), tex);
		// The two empty cells in this row match the fields left unset on the task.
		assertTrue(tex.contains("Sattel \\& Lenker\\_100\\% &  &  & Erika Muster & hoch"), tex);
	}

	@Test
	void aufgabeDruckenOhneAuswahlFragtVorDerDateiauswahlNachDerAufgabe() throws Exception {
		// The task subpanel is found by class, and the loop picks the toolbar button by its
		// tooltip.
		PanAufgaben aufgaben = TestDatenbank.finde(new PanVMKAuftrag(null, auftrag), PanAufgaben.class, null);
		JButton drucken = null;
		for (Component knopf : TestDatenbank.finde(aufgaben, JToolBar.class, null).getComponents()) {
			if ("Aufgabe drucken".equals(((JComponent) knopf).getToolTipText())) drucken = (JButton) knopf;
		}
		// With no task selected, the button must ask first. In a run with no display any dialog
		// throws HeadlessException, and a stack trace without JFileChooser shows that the question
		// came before the file chooser.
		HeadlessException meldung = assertThrows(HeadlessException.class, drucken::doClick);
		assertTrue(Arrays.stream(meldung.getStackTrace()).noneMatch(aufruf -> aufruf.getClassName().equals(JFileChooser.class.getName())));
	}

	@Test
	void briefMitBeidenVorlagenUndBriefliste() throws Exception {
		YROBrief brief = new YROBrief(session);
		brief.setAsString("auftr_id", auftrag.getAsString("auftr_id"));
		brief.setAsString("firma_id", "2");
		brief.setAsString("pers_id1", "4");
		brief.setAsString("pers_id2", "1");
		brief.setAsString("datum", "08.12.2026");
		brief.setAsString("betreff", "Ihre Sitzanalyse");
		brief.setAsString("anrede", "Sehr geehrte Frau Schmidt");
		brief.setAsString("schluss", "1");
		brief.setAsString("brieftext", "anbei die Ergebnisse.");
		brief.save();
		String id = brief.getAsString("brief_id");

		// Both letter templates are compiled with xelatex and must show the same recipient,
		// address, both persons, date and closing.
		for (String vorlage : new String[] {"velometrik-brief.tex", "jonas-brief.tex"}) {
			String tex = drucke(vorlage("/braleRia/druckvorlagen/" + vorlage), "xelatex", "brief", "brief_id", id);
			assertTrue(tex.contains("Radhaus Schmidt GmbH\\\\"), tex);
			// The address lines are joined by a LaTeX line break followed by a newline.
			assertTrue(tex.contains("Radweg 7\\\\\n54321 Velostadt"), tex);
			assertTrue(tex.contains("Petra Schmidt") && tex.contains("Jonas Beispiel"), tex);
			assertTrue(tex.contains("08.12.2026") && tex.contains("Mit freundlichen Grüßen"), tex);
		}
		String tex = drucke(vorlage("/braleRia/druckvorlagen/velometrik-briefliste.tex"), "pdflatex", "auftrag", "auftr_id", auftrag.getAsString("auftr_id"));
		// Each letter is one list row, starting with its id.
		assertTrue(tex.contains(id + " & 08.12.2026 & Ihre Sitzanalyse & Jonas Beispiel & Petra Schmidt"), tex);
	}

	@Test
	void rechnung() throws Exception {
		YRORechnung rechnung = new YRORechnung(session);
		rechnung.fetch(1);
		// The invoice is looked up by its number, not by its id.
		String tex = drucke(vorlage("/amitare/druckvorlagen/velometrik-rechnung.tex"), "xelatex", "rechnung", "nummer", rechnung.getAsString("nummer"));
		assertTrue(tex.contains("Rechnung RE-2026-001") && tex.contains("01.12.2026"), tex);
		assertTrue(tex.contains("Radhaus Schmidt GmbH") && tex.contains("1249,50 EUR"), tex);

		// der Druckknopf kommt mit der gespeicherten Rechnung bis zur Dateiauswahl
		JButton drucken = TestDatenbank.finde(new PanDruckRechnung(null, rechnung), JButton.class, null);
		assertThrows(HeadlessException.class, drucken::doClick);
	}

	@Test
	void nurNichtVorbereiteteParameterWerdenAbgefragt() throws Exception {
		List<String> abgefragt = new ArrayList<>();
		// askParameter is overridden to record each label it is asked for and to answer 7 instead
		// of opening a dialog.
		LaTeXReport laTeXReport = new LaTeXReport(ausgabe.resolve("p.tex").toString(), session) {
			protected String askParameter(String label) {
				abgefragt.add(label);
				return "7";
			}
		};
		laTeXReport.addPreparedParam("auftrag", "auftr_id", auftrag.getAsString("auftr_id"));
		// Prepares x:y:b with 3. Trace: [[x:y:b]] takes the prepared 3, while [[x:y]] is not
		// prepared, so it is asked once and the answer 7 fills both uses; summe = 7 + 7 + 3 = 17.
		laTeXReport.addPreparedParam("x", "y", "3", "b");
		String vorlage = "%BEGIN SELECT nummer, [[x:y]]::int + [[x:y]]::int + [[x:y:b]]::int AS summe FROM auftraege WHERE auftr_id = [[auftrag:auftr_id]]\n<<nummer>> <<summe>>\n%END\n";
		new YLaTeXParser(new ByteArrayInputStream(vorlage.getBytes(StandardCharsets.UTF_8))).run(laTeXReport);
		// "x:y" is asked only once although it appears twice, and "auftrag:auftr_id" is not asked
		// at all.
		assertEquals(List.of("x:y"), abgefragt);
		assertEquals(auftrag.getAsString("nummer") + " 17\n", Files.readString(ausgabe.resolve("p.tex")));

		// A query on an unknown column must make run throw YException.
		String fehlerhaft = "%BEGIN SELECT gibtsnicht FROM auftraege\n<<gibtsnicht>>\n%END\n";
		assertThrows(YException.class, () -> new YLaTeXParser(new ByteArrayInputStream(fehlerhaft.getBytes(StandardCharsets.UTF_8))).run(laTeXReport));
	}
}
