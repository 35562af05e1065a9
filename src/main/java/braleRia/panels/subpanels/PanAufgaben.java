/*
 * Lists, edits and reports the task records (Aufgaben) of one Auftrag in a Swing panel with a
 * toolbar and a table. Every toolbar action works on the one detail list the constructor takes
 * from the Auftrag. The list's active row is the selected task, and the list is requeried after
 * changes. Creating and editing open DlgAufgabe, and mailing hands a mailto URI to the desktop
 * mail client. Both print actions fill a LaTeX template through YLaTeXParser and LaTeXReport, run
 * pdflatex twice and open the PDF. Failures are reported in error dialogs and not passed to
 * callers.
 */
package braleRia.panels.subpanels;

import braleRia.LaTeXReport.LaTeXReport;
import amitare.dbobjects.YROAuftrag;

import braleRia.dbobjects.YDLAufgaben;
import braleRia.dbobjects.YLDLAufgabenPersonen;
import braleRia.dbobjects.YROAufgabe;
import braleRia.dbobjects.domains.YLUDPrioritaet;
import braleRia.dbobjects.domains.YLUDStatus;
import braleRia.forms.DlgAufgabe;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import projektY.base.YException;
import projektY.database.YSession;
import projektY.latex.YLaTeXParser;

/**
 * Built around one Auftrag whose session and detail list every handler uses; the panel keeps no
 * selection of its own and reads the active row from that list each time an action runs.
 */
public class PanAufgaben extends JPanel {

	/**
	 * Parent for the task dialog and for the save dialogs of both print actions.
	 */
	private Frame        frame;
	/**
	 * Session of the Auftrag, handed to every new YROAufgabe, to DlgAufgabe and to LaTeXReport so
	 * they all work in the same session.
	 */
	private YSession 	 session;
	/**
	 * Owning Auftrag: its auftr_id links new tasks and the task-list report to it, and its nummer
	 * field labels the project in the mail.
	 */
	private YROAuftrag 	 auftrag;
	/**
	 * Detail list stored in the Auftrag under vmk.aufgaben; all handlers read its active row and
	 * primary keys and set filters or requery through it.
	 */
	private YDLAufgaben  aufgaben;

	public PanAufgaben(Frame frame, YROAuftrag auftrag) throws YException {

		// Must come before the mail button is touched below, because initComponents creates that
		// button; calling setEnabled first would hit a null field.
		initComponents();

		this.frame      = frame;
		this.session    = auftrag.getSession();
		this.auftrag    = auftrag;
		this.aufgaben   = (YDLAufgaben) auftrag.getDetailList("vmk.aufgaben");

		// Starts disabled and is enabled only when the Desktop API and its MAIL action are both
		// available, which the mail handler needs for Desktop.mail.
		cmdAufgabeMail.setEnabled(false);

		if (Desktop.isDesktopSupported()) {

			if(Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {

				cmdAufgabeMail.setEnabled(true);
			}
		}
	}

    /**
     * Creates all toolbar widgets and the table, wires each button to its handler and places the
     * toolbar at the top and the scrolling table in the centre of a BorderLayout.
     */
    private void initComponents() {

        toolBarAufgaben = new JToolBar();
        cmdNeueAufgabe = new JButton();
        cmdAufgabeLoeschen = new JButton();
        cmdAufgabeBearbeiten = new JButton();
        cmdAufgabeMail = new JButton();
        cmdAufgabeDrucken = new JButton();
        cmdAufgabenlisteDrucken = new JButton();
        labelTitelfilter = new JLabel();
        textFieldTitelfilter = new JTextField();
        cmdFilterSetzen = new JButton();
        cmdFilterLoeschen = new JButton();
        scrollPaneAufgaben = new JScrollPane();
        tableAufgaben = new JTable();

        setLayout(new BorderLayout());

        toolBarAufgaben.setFloatable(false);
        toolBarAufgaben.setRollover(true);

        // Min, max and preferred size are all 28 by 28, so the toolbar cannot stretch the button;
        // the same block repeats for each button. Icons come from the classpath, and a missing
        // resource makes getResource return null so the panel cannot be built.
        cmdNeueAufgabe.setIcon(new ImageIcon(getClass().getResource("/amitare/pictures/zoom-in.png"))); // NOI18N
        cmdNeueAufgabe.setToolTipText("Neue Aufgabe");
        cmdNeueAufgabe.setFocusable(false);
        cmdNeueAufgabe.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdNeueAufgabe.setMaximumSize(new Dimension(28, 28));
        cmdNeueAufgabe.setMinimumSize(new Dimension(28, 28));
        cmdNeueAufgabe.setPreferredSize(new Dimension(28, 28));
        cmdNeueAufgabe.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdNeueAufgabe.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdNeueAufgabeActionPerformed(evt);
            }
        });
        toolBarAufgaben.add(cmdNeueAufgabe);

        cmdAufgabeLoeschen.setIcon(new ImageIcon(getClass().getResource("/amitare/pictures/zoom-out.png"))); // NOI18N
        cmdAufgabeLoeschen.setToolTipText("Aufgabe löschen");
        cmdAufgabeLoeschen.setFocusable(false);
        cmdAufgabeLoeschen.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdAufgabeLoeschen.setMaximumSize(new Dimension(28, 28));
        cmdAufgabeLoeschen.setMinimumSize(new Dimension(28, 28));
        cmdAufgabeLoeschen.setPreferredSize(new Dimension(28, 28));
        cmdAufgabeLoeschen.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdAufgabeLoeschen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAufgabeLoeschenActionPerformed(evt);
            }
        });
        toolBarAufgaben.add(cmdAufgabeLoeschen);

        cmdAufgabeBearbeiten.setIcon(new ImageIcon(getClass().getResource("/amitare/pictures/edit.png"))); // NOI18N
        cmdAufgabeBearbeiten.setToolTipText("Aufgabe bearbeiten");
        cmdAufgabeBearbeiten.setFocusable(false);
        cmdAufgabeBearbeiten.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdAufgabeBearbeiten.setMaximumSize(new Dimension(28, 28));
        cmdAufgabeBearbeiten.setMinimumSize(new Dimension(28, 28));
        cmdAufgabeBearbeiten.setPreferredSize(new Dimension(28, 28));
        cmdAufgabeBearbeiten.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdAufgabeBearbeiten.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAufgabeBearbeitenActionPerformed(evt);
            }
        });
        toolBarAufgaben.add(cmdAufgabeBearbeiten);

        cmdAufgabeMail.setIcon(new ImageIcon(getClass().getResource("/amitare/pictures/mail.png"))); // NOI18N
        cmdAufgabeMail.setToolTipText("Aufgabe verschicken");
        cmdAufgabeMail.setFocusable(false);
        cmdAufgabeMail.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdAufgabeMail.setMaximumSize(new Dimension(28, 28));
        cmdAufgabeMail.setMinimumSize(new Dimension(28, 28));
        cmdAufgabeMail.setPreferredSize(new Dimension(28, 28));
        cmdAufgabeMail.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdAufgabeMail.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAufgabeMailActionPerformed(evt);
            }
        });
        toolBarAufgaben.add(cmdAufgabeMail);

        cmdAufgabeDrucken.setIcon(new ImageIcon(getClass().getResource("/amitare/pictures/AdobeReader.png"))); // NOI18N
        cmdAufgabeDrucken.setToolTipText("Aufgabe drucken");
        cmdAufgabeDrucken.setFocusable(false);
        cmdAufgabeDrucken.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdAufgabeDrucken.setMaximumSize(new Dimension(28, 28));
        cmdAufgabeDrucken.setMinimumSize(new Dimension(28, 28));
        cmdAufgabeDrucken.setPreferredSize(new Dimension(28, 28));
        cmdAufgabeDrucken.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdAufgabeDrucken.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAufgabeDruckenActionPerformed(evt);
            }
        });
        toolBarAufgaben.add(cmdAufgabeDrucken);

        cmdAufgabenlisteDrucken.setIcon(new ImageIcon(getClass().getResource("/amitare/pictures/list.gif"))); // NOI18N
        cmdAufgabenlisteDrucken.setToolTipText("Aufgabenliste drucken");
        cmdAufgabenlisteDrucken.setFocusable(false);
        cmdAufgabenlisteDrucken.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdAufgabenlisteDrucken.setMaximumSize(new Dimension(28, 28));
        cmdAufgabenlisteDrucken.setMinimumSize(new Dimension(28, 28));
        cmdAufgabenlisteDrucken.setPreferredSize(new Dimension(28, 28));
        cmdAufgabenlisteDrucken.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdAufgabenlisteDrucken.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAufgabenlisteDruckenActionPerformed(evt);
            }
        });
        toolBarAufgaben.add(cmdAufgabenlisteDrucken);

        // The leading spaces only put a gap between the last print button and the filter label.
        labelTitelfilter.setText("   Titelfilter:");
        toolBarAufgaben.add(labelTitelfilter);

        // Fixed at 150 by 24 in all three sizes so the toolbar neither stretches nor squeezes the
        // filter field.
        textFieldTitelfilter.setMaximumSize(new Dimension(150, 24));
        textFieldTitelfilter.setMinimumSize(new Dimension(150, 24));
        textFieldTitelfilter.setPreferredSize(new Dimension(150, 24));
        toolBarAufgaben.add(textFieldTitelfilter);

        cmdFilterSetzen.setIcon(new ImageIcon(getClass().getResource("/amitare/pictures/yes.png"))); // NOI18N
        cmdFilterSetzen.setToolTipText("Filter anwenden");
        cmdFilterSetzen.setFocusable(false);
        cmdFilterSetzen.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdFilterSetzen.setMaximumSize(new Dimension(28, 28));
        cmdFilterSetzen.setMinimumSize(new Dimension(28, 28));
        cmdFilterSetzen.setPreferredSize(new Dimension(28, 28));
        cmdFilterSetzen.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdFilterSetzen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdFilterSetzenActionPerformed(evt);
            }
        });
        toolBarAufgaben.add(cmdFilterSetzen);

        cmdFilterLoeschen.setIcon(new ImageIcon(getClass().getResource("/amitare/pictures/delete.png"))); // NOI18N
        cmdFilterLoeschen.setToolTipText("Filter löschen");
        cmdFilterLoeschen.setFocusable(false);
        cmdFilterLoeschen.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdFilterLoeschen.setMaximumSize(new Dimension(28, 28));
        cmdFilterLoeschen.setMinimumSize(new Dimension(28, 28));
        cmdFilterLoeschen.setPreferredSize(new Dimension(28, 28));
        cmdFilterLoeschen.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdFilterLoeschen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdFilterLoeschenActionPerformed(evt);
            }
        });
        toolBarAufgaben.add(cmdFilterLoeschen);

        add(toolBarAufgaben, BorderLayout.PAGE_START);

        // The model starts with no rows and no columns and no method in this class fills it; the
        // table's name repeats the key vmk.aufgaben that the constructor uses for the detail list.
        tableAufgaben.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        tableAufgaben.setName("vmk.aufgaben"); // NOI18N
        scrollPaneAufgaben.setViewportView(tableAufgaben);

        add(scrollPaneAufgaben, BorderLayout.CENTER);
    }

	/**
	 * Opens the dialog on a blank task record and refreshes the list only if that record ends up
	 * with a primary key.
	 */
	private void cmdNeueAufgabeActionPerformed(ActionEvent evt) {

		YROAufgabe  aufgabe;    
		DlgAufgabe  dlgAufgabe;

		try {

			aufgabe = new YROAufgabe(session);

			// The auftr_id of this Auftrag is passed so the dialog can attach the new task to it.
			dlgAufgabe = new DlgAufgabe(frame, session, aufgabe, auftrag.getAsInt("auftr_id"));
			dlgAufgabe.setVisible(true);

			// The record's key is still null unless the record got one after setVisible returned;
			// a cancelled dialog therefore leaves the list unrequeried.
			if (!aufgabe.getPkFieldValue().isNull()) {
				
				aufgaben.requery();
			}
		} 
		catch (YException e) {

			JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Does not delete at once: it clears the display values of the active row and tells the user
	 * that removal takes effect when the Auftrag is saved.
	 */
	private void cmdAufgabeLoeschenActionPerformed(ActionEvent evt) {

        int iRow;

        try {

        	iRow = aufgaben.getActiveRow();

			// A negative active row means no task is selected; the same guard opens the edit, mail
			// and single-print handlers.
			if (iRow < 0) {
				JOptionPane.showMessageDialog(this,
											"Bitte erst eine Aufgabe auswählen.");
				return;
			}

			aufgaben.clearDispValues(iRow);

			JOptionPane.showMessageDialog(this, "Die Aufgabe wird erst beim nächsten "
				+ "Speichern des Auftrages endgültig gelöscht.");
        }
        catch (YException e) {

            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
	}

	/**
	 * Loads a fresh record for the selected row by primary key, shows it in the dialog and then
	 * always requeries, whether or not anything changed.
	 */
	private void cmdAufgabeBearbeitenActionPerformed(ActionEvent evt) {

		int iRow;
		YROAufgabe aufgabe;
		DlgAufgabe dlgAufgabe;

		try {

			iRow = aufgaben.getActiveRow();

			if (iRow < 0) {

				JOptionPane.showMessageDialog(this, "Bitte erst eine Aufgabe auswählen.");
				return;
			}

			// A new record is fetched by key instead of reusing row data, so the dialog edits the
			// stored state of that task.
			aufgabe = new YROAufgabe(session);
			aufgabe.fetch(aufgaben.getPkAsInt(iRow));

			dlgAufgabe = new DlgAufgabe(frame, session, aufgabe, auftrag.getAsInt("auftr_id"));
			dlgAufgabe.setVisible(true);

			aufgaben.requery();
		}
		catch (YException e) {

			JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Collects the selected task's fields, the priority and status texts and the co-workers' names
	 * into a mailto URI and passes it to the default mail client.
	 */
	private void cmdAufgabeMailActionPerformed(ActionEvent evt) {

		int iRow;
		YROAufgabe aufgabe;
		String aufgabeTitel;
		String aufgabeVermerk;
		String aufgabeBeginn;
		String aufgabeVerfassungsdatum;
		YLUDPrioritaet prioritaet;
		String aufgabePrioritaet;
		YLUDStatus status;
		String aufgabeStatus;
		String aufgabeVerantwortlicher;		
		String aufgabeMitwirkende;
		YLDLAufgabenPersonen aufgabenPersonen;		
		String auftragTitel;
		String mail;
		URI mailUri;
		
        try {

        	iRow = aufgaben.getActiveRow();
        	
        	// Aufgabendaten holen
        	
			if (iRow < 0) {
				
				JOptionPane.showMessageDialog(this, "Bitte erst eine Aufgabe auswählen.");
				return;
			}

			aufgabe = new YROAufgabe(session);
			aufgabe.fetch(aufgaben.getPkAsInt(iRow));
			
			aufgabeTitel = aufgabe.getAsString("titel");
			aufgabeVermerk = aufgabe.getAsString("vermerk");
			aufgabeBeginn = aufgabe.getAsString("beginn");
			aufgabeVerfassungsdatum = aufgabe.getAsString("verfassungsdatum");
			
			prioritaet = new YLUDPrioritaet();
			// Priority and status are stored as integers; the domain classes turn them into
			// display text for the mail.
			aufgabePrioritaet = prioritaet.lookUp(aufgabe.getAsInt("prioritaet"));
			
			status = new YLUDStatus();
			aufgabeStatus = status.lookUp(aufgabe.getAsInt("status"));
			
			// Built as first name, space, last name of the responsible person.
			aufgabeVerantwortlicher = aufgabe.getAsString("verantw_vorname") + " " + aufgabe.getAsString("verantw_name");			

			// Joins all linked persons as "first last" separated by a comma and a space: rows (V1,
			// N1) and (V2, N2) give "V1 N1, V2 N2", one row gives "V1 N1", and no rows leave the
			// string empty.
			aufgabeMitwirkende = new String();
			aufgabenPersonen = new YLDLAufgabenPersonen(session, aufgabe);
			aufgabenPersonen.fetch();
			
			if (aufgabenPersonen.getRowCount() >= 1) {
				
				aufgabeMitwirkende += aufgabenPersonen.getAsString(0, "vorname");
				aufgabeMitwirkende += " " + aufgabenPersonen.getAsString(0, "name");

				if (aufgabenPersonen.getRowCount() >= 2) {

					for (int iRow2 = 1; iRow2 < aufgabenPersonen.getRowCount(); iRow2++) {
						
						aufgabeMitwirkende += ", ";
						aufgabeMitwirkende += aufgabenPersonen.getAsString(iRow2, "vorname");
						aufgabeMitwirkende += " " + aufgabenPersonen.getAsString(iRow2, "name");
					}
				}
			}
			
			// The Auftrag's nummer field, not a title field, is what appears as the project in
			// subject and body.
			auftragTitel = auftrag.getAsString("nummer");
			
			// Mail verschicken
			
            mail =    "?SUBJECT=" + "Aufgabe "+aufgabeTitel+" (Projekt "+auftragTitel+")"
			        + "&BODY=AUFGABE: "+aufgabeTitel
			        + "\nProjekt: "+auftragTitel
			        + "\nPriorität: "+aufgabePrioritaet			        
			        + "\nStatus: "+aufgabeStatus
			        + "\nBeginn: "+aufgabeBeginn
			        + "\nVerfassungsdatum: "+aufgabeVerfassungsdatum
			        + "\nVerantwortlicher: "+aufgabeVerantwortlicher
			        + "\nMitwirkende: "+aufgabeMitwirkende+"\n\n"
			        + "Vermerk:\n"+aufgabeVermerk+"\n\n"
			        + "Hinweis: Dies ist eine automatisch generierte Mail. Namen sind ohne Titel angeführt.";

			// The three-argument URI constructor quotes characters that are illegal in a URI, so
			// spaces, umlauts and the newlines of the body are percent-encoded.
			mailUri = new URI("mailto", mail, null);
			Desktop.getDesktop().mail(mailUri);
        }
        catch (YException e) {

            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e) {

            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
	}

	/**
	 * Fills the template aufgabe.tex for the selected task, runs pdflatex twice into the file the
	 * user picks and opens the PDF.
	 */
	private void cmdAufgabeDruckenActionPerformed(ActionEvent evt) {

		File jar, fileVorlage, laTeXFile, auxFile, logFile;

		FileInputStream inputStream;
		YLaTeXParser laTeXParser;
		JFileChooser fileChooser;
		LaTeXReport laTeXReport;

		ProcessBuilder processBuilder;

		String aufgabeId;
		String jobname,outputdir,osName;
		String line;

		Process process;
		BufferedReader bufferedReader;

		// Vorlagendatei aufgabe.tex
		jar = new File(URI.create(PanAufgaben.class.getProtectionDomain()
											 .getCodeSource()
											 .getLocation().toString()));
		// The code source location is the jar file when running from a jar, so getParent is the
		// folder that holds it. The template, temp.tex and the pdflatex working directory all live
		// in that folder.
		fileVorlage = new File(jar.getParent()+File.separatorChar+"aufgabe.tex");

		try {

			// The selection check comes before any file access, so a missing selection never opens
			// the template or the save dialog.
			if (aufgaben.getActiveRow() < 0) {

				JOptionPane.showMessageDialog(this, "Bitte erst eine Aufgabe auswählen.");
				return;
			}

			// The template is opened before the save dialog; a missing aufgabe.tex raises an
			// IOException and shows its error before any dialog appears.
			inputStream = new FileInputStream(fileVorlage);
			laTeXParser = new YLaTeXParser(inputStream);
			fileChooser = new JFileChooser();

			// Only an approved save dialog proceeds; cancelling ends the handler without writing
			// anything.
			if (fileChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {

				// Written beside the template because pdflatex runs with that folder as working
				// directory and receives only the relative name temp.tex.
				laTeXFile = new File(jar.getParent()+File.separatorChar+"temp.tex");

				laTeXReport = new LaTeXReport(laTeXFile.getAbsolutePath(), session);
				// The selected task's primary key becomes the prepared parameter aufgabe_id of the
				// report's aufgabe query before the parser writes temp.tex.
				aufgabeId = String.valueOf(aufgaben.getPkAsInt(aufgaben.getActiveRow()));
				laTeXReport.addPreparedParam("aufgabe", "aufgabe_id", aufgabeId);
				laTeXParser.run(laTeXReport);

				// The chosen file name becomes the job name and its folder the output folder:
				// picking /home/u/report makes pdflatex write /home/u/report.pdf, report.aux and
				// report.log.
				jobname = "-jobname="+fileChooser.getSelectedFile().getName();
				outputdir = "-output-directory="+fileChooser.getSelectedFile().getParent();

				// First pass; stderr is merged into stdout so both are read in the loop below, and
				// reading to the end keeps pdflatex from blocking on a full pipe.
				processBuilder = new ProcessBuilder(  "pdflatex", jobname, outputdir, "temp.tex");

				processBuilder.directory(jar.getParentFile());
				processBuilder.redirectErrorStream(true);

				process = processBuilder.start();

				bufferedReader = new BufferedReader(
										     new InputStreamReader(
											 process.getInputStream()));
				//
				// lese Prozessausgang
				//
				while ((line = bufferedReader.readLine()) != null) {
					// Problem?
					if (line.startsWith("!")) {
						// Prozess abbrechen
						process.destroy();
						// A line starting with "!" is a TeX error line; the process is killed, the
						// line is shown and the handler returns before the cleanup and opening
						// steps below.
						JOptionPane.showMessageDialog(null,
													  line,
													  "Fehler",
													  JOptionPane.ERROR_MESSAGE);
						return;
					}
				}

				// Waits for the first pass to end so the second pass sees its aux file.
				process.waitFor();

				// LaTeX documents usually need a second pass to resolve references from the aux
				// file of the first; this pass does not merge stderr.
				processBuilder = new ProcessBuilder(  "pdflatex", jobname, outputdir, "temp.tex");

				processBuilder.directory(jar.getParentFile());

				process = processBuilder.start();

				bufferedReader = new BufferedReader(
										     new InputStreamReader(
											 process.getInputStream()));
				//
				// lese Prozessausgang
				//
				while ((line = bufferedReader.readLine()) != null) {
					// Problem?
					if (line.startsWith("!")) {
						// Prozess abbrechen
						process.destroy();
						JOptionPane.showMessageDialog(null,
													  line,
													  "Fehler",
													  JOptionPane.ERROR_MESSAGE);
						// On an error in the second pass the loop only stops, so cleanup and
						// opening the PDF still follow.
						break;
					}
				}

				// Waits for the second pass before its files are deleted or opened.
				process.waitFor();

				// tex-Datei löschen
				laTeXFile.delete();

				// aux-Datei löschen
				auxFile = new File(fileChooser.getSelectedFile().getAbsolutePath()+".aux");
				// With the job name from above, the aux file is the chosen path plus .aux, for
				// example /home/u/report.aux.
				auxFile.delete();

				// log-Datei löschen
				logFile = new File(fileChooser.getSelectedFile().getAbsolutePath()+".log");
				// The log file follows the same naming, for example /home/u/report.log; only the
				// PDF is kept.
				logFile.delete();

				// PDF-Agent aufrufen
				// Betriebssystem ermitteln
				osName = System.getProperty("os.name");

				// Windows?
				if (osName.indexOf("Windows") != -1) {

					// On Windows the PDF is handed to rundll32 so the program associated with PDF
					// files opens it; the path is wrapped in quotes in the command string.
					Runtime.getRuntime().exec(
						"rundll32 SHELL32.DLL,ShellExec_RunDLL \""
						+
						fileChooser.getSelectedFile().getAbsolutePath()+".pdf\"");
				}
				else {
					// Elsewhere Desktop.open is used only when the Desktop API and its OPEN action
					// exist; otherwise the PDF is written but not opened.
					if (Desktop.isDesktopSupported() ) {

						if (Desktop.getDesktop().isSupported( Desktop.Action.OPEN )) {

							Desktop.getDesktop().open(
							    new File(fileChooser.getSelectedFile().getAbsolutePath()+".pdf"));
						}
					}
				}
			}
		}
		catch (IOException e) {

			JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
		catch (InterruptedException e) {

			JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
		catch (YException e) {

			JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 * Works like the single-task print, but fills aufgabenliste.tex for all tasks of the Auftrag
	 * and so needs no selected row.
	 */
	private void cmdAufgabenlisteDruckenActionPerformed(ActionEvent evt) {

		File jar, fileVorlage, laTeXFile, auxFile, logFile;

		FileInputStream inputStream;
		YLaTeXParser laTeXParser;
		JFileChooser fileChooser;
		LaTeXReport laTeXReport;

		ProcessBuilder processBuilder;

		String auftragId; 		
		String jobname,outputdir,osName;
		String line;

		Process process;
		BufferedReader bufferedReader;

		// Vorlagendatei aufgabenliste.tex
		jar = new File(URI.create(PanAufgaben.class.getProtectionDomain()
											 .getCodeSource()
											 .getLocation().toString()));
		// Same folder rule as for aufgabe.tex: the template must sit beside the jar or class
		// folder.
		fileVorlage = new File(jar.getParent()+File.separatorChar+"aufgabenliste.tex");

		try {

			// Opened before the save dialog, so a missing template fails before the user picks a
			// target file.
			inputStream = new FileInputStream(fileVorlage);
			laTeXParser = new YLaTeXParser(inputStream);
			fileChooser = new JFileChooser();

			if (fileChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {

				laTeXFile = new File(jar.getParent()+File.separatorChar+"temp.tex");

				laTeXReport = new LaTeXReport(laTeXFile.getAbsolutePath(), session);
				// The Auftrag's own key becomes the prepared parameter auftr_id of the report's
				// auftrag query.
				auftragId = String.valueOf(auftrag.getAsInt("auftr_id"));
				laTeXReport.addPreparedParam("auftrag", "auftr_id", auftragId);
				laTeXParser.run(laTeXReport);

				jobname = "-jobname="+fileChooser.getSelectedFile().getName();
				outputdir = "-output-directory="+fileChooser.getSelectedFile().getParent();

				// First pass with stderr merged; an error line stops it and returns before
				// cleanup, as in the single-task print.
				processBuilder = new ProcessBuilder(  "pdflatex", jobname, outputdir, "temp.tex");

				processBuilder.directory(jar.getParentFile());
				processBuilder.redirectErrorStream(true);

				process = processBuilder.start();

				bufferedReader = new BufferedReader(
										     new InputStreamReader(
											 process.getInputStream()));
				//
				// lese Prozessausgang
				//
				while ((line = bufferedReader.readLine()) != null) {
					// Problem?
					if (line.startsWith("!")) {
						// Prozess abbrechen
						process.destroy();
						JOptionPane.showMessageDialog(null,
													  line,
													  "Fehler",
													  JOptionPane.ERROR_MESSAGE);
						return;
					}
				}

				process.waitFor();

				// Second pass, needed like the one in the single-task print to resolve what the
				// first pass wrote to the aux file.
				processBuilder = new ProcessBuilder(  "pdflatex", jobname, outputdir, "temp.tex");

				processBuilder.directory(jar.getParentFile());

				process = processBuilder.start();

				bufferedReader = new BufferedReader(
										     new InputStreamReader(
											 process.getInputStream()));
				//
				// lese Prozessausgang
				//
				while ((line = bufferedReader.readLine()) != null) {
					// Problem?
					if (line.startsWith("!")) {
						// Prozess abbrechen
						process.destroy();
						JOptionPane.showMessageDialog(null,
													  line,
													  "Fehler",
													  JOptionPane.ERROR_MESSAGE);
						// Breaking out of the loop keeps the cleanup and the opening of the PDF
						// below.
						break;
					}
				}

				process.waitFor();

				// tex-Datei löschen
				laTeXFile.delete();

				// aux-Datei löschen
				auxFile = new File(fileChooser.getSelectedFile().getAbsolutePath()+".aux");
				auxFile.delete();

				// log-Datei löschen
				logFile = new File(fileChooser.getSelectedFile().getAbsolutePath()+".log");
				logFile.delete();

				// PDF-Agent aufrufen
				// Betriebssystem ermitteln
				osName = System.getProperty("os.name");

				// Windows?
				if (osName.indexOf("Windows") != -1) {

					// Same Windows and Desktop branches as in the single-task print, written here
					// as one else-if.
					Runtime.getRuntime().exec(
						"rundll32 SHELL32.DLL,ShellExec_RunDLL \""
						+
						fileChooser.getSelectedFile().getAbsolutePath()+".pdf\"");
				}
				else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
					Desktop.getDesktop().open(
						new File(fileChooser.getSelectedFile().getAbsolutePath()+".pdf"));
			}		
		}
		catch (IOException e) {

			JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
		catch (InterruptedException e) {

			JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
		catch (YException e) {

			JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}		
	}

	/**
	 * Sets the title filter from the text field and requeries the list.
	 */
	private void cmdFilterSetzenActionPerformed(ActionEvent evt) {

		try {

            // Cleared first so each apply starts from no filters and a former title filter never
            // lingers.
            aufgaben.clearFilterValues();

			// An empty field adds no filter, so applying it then shows all tasks, the same as
			// clearing the filter.
			if (textFieldTitelfilter.getText().length() > 0)
				aufgaben.setFilterValue("titel", textFieldTitelfilter.getText());

			aufgaben.requery();
		}
		catch (YException e) {

			JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Removes all filters, requeries and then empties the text field.
	 */
	private void cmdFilterLoeschenActionPerformed(ActionEvent evt) {

		try {

			aufgaben.clearFilterValues();

			aufgaben.requery();

			// Emptied only after a successful requery, so after a failure the field still shows
			// the last filter text.
			textFieldTitelfilter.setText("");
		}
		catch (YException e) {

			JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}

    /**
     * Widgets created once in initComponents; the handlers read only cmdAufgabeMail, through the
     * constructor, and textFieldTitelfilter.
     */
    private JButton cmdAufgabeBearbeiten;
    private JButton cmdAufgabeDrucken;
    private JButton cmdAufgabeLoeschen;
    private JButton cmdAufgabeMail;
    private JButton cmdAufgabenlisteDrucken;
    private JButton cmdFilterLoeschen;
    private JButton cmdFilterSetzen;
    private JButton cmdNeueAufgabe;
    private JScrollPane scrollPaneAufgaben;
    private JTable tableAufgaben;
    private JLabel labelTitelfilter;
    private JTextField textFieldTitelfilter;
    private JToolBar toolBarAufgaben;
}
