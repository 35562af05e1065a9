/*
 * Swing panel that lists the Brief records of one YROAuftrag and lets the user create, edit,
 * remove, e-mail and print them. The constructor takes the session and the YDLBriefe detail list
 * from the Auftrag. Edit, remove, mail and print all act on the list's active row and, except
 * remove, load a fresh YROBrief by that row's primary key. Creating and editing go through
 * DlgBrief and then requery the list. Printing fills a LaTeX template from the database, runs
 * xelatex or pdflatex twice as an external process, deletes the intermediate files and opens the
 * resulting PDF.
 */
package braleRia.panels.subpanels;

import amitare.dbobjects.YROAnschrift;
import amitare.dbobjects.YROAuftrag;
import amitare.dbobjects.YROFirma;
import amitare.dbobjects.YROPerson;
import amitare.panels.PanRechnung;

import braleRia.LaTeXReport.LaTeXReport;
import braleRia.dbobjects.YDLBriefe;
import braleRia.dbobjects.YROBrief;
import braleRia.dbobjects.domains.YLUDBriefschluss;
import braleRia.forms.DlgBrief;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import projektY.base.YException;
import projektY.database.YSession;
import projektY.latex.YLaTeXParser;

/**
 * The four fields are set only in the constructor, and the Swing components only in
 * initComponents; nothing reassigns them afterwards.
 */
public class PanBriefe extends JPanel {

    /**
     * Parent window for DlgBrief and for the save dialogs of both print actions.
     */
    private Frame frame;
    /**
     * Taken from the Auftrag; every YROBrief, YROFirma, YROAnschrift and YROPerson created here is
     * bound to it.
     */
    private YSession session;
    private YROAuftrag auftrag;
    /**
     * Its active row picks the Brief that edit, remove, mail and print work on, and requery
     * reloads it after a dialog closes.
     */
    private YDLBriefe briefe;

    /**
     * initComponents has to run first because it creates cmdBriefMail, which is switched off here.
     * The button is switched on again only when both Desktop and its MAIL action are supported, so
     * the mail handler can call Desktop.getDesktop().mail without checking again.
     */
    public PanBriefe(Frame frame, YROAuftrag auftrag) throws YException {
        initComponents();
        this.frame = frame;
        this.session = auftrag.getSession();
        this.auftrag = auftrag;
        // The cast assumes the detail list registered under "vmk.briefe" is a YDLBriefe; any other
        // type throws ClassCastException here.
        this.briefe = (YDLBriefe) auftrag.getDetailList("vmk.briefe");
        cmdBriefMail.setEnabled(false);
        if (Desktop.isDesktopSupported()) {
            if (Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
                cmdBriefMail.setEnabled(true);
            }
        }
    }

    /**
     * Builds the toolbar from left to right: new, remove, spacer, edit, mail, spacer, template
     * combo, print, spacer, list print. The Brief table sits in a scroll pane in the centre. Each
     * button is a 28 by 28 pixel icon with a tooltip. The buttons are not focusable, so clicking
     * one leaves keyboard focus where it was.
     */
    private void initComponents() {

        toolBarBriefe = new JToolBar();
        cmdNeuerBrief = new JButton();
        cmdBriefLoeschen = new JButton();
        panAbstand1 = new JPanel();
        cmdBriefBearbeiten = new JButton();
        cmdBriefMail = new JButton();
        panAbstand2 = new JPanel();
        cmbDruckvorlage = new JComboBox<>();
        cmdBriefDrucken = new JButton();
        panAbstand3 = new JPanel();
        cmdBrieflisteDrucken = new JButton();
        scrollPaneBriefe = new JScrollPane();
        tableBriefe = new JTable();

        setLayout(new BorderLayout());

        toolBarBriefe.setFloatable(false);
        toolBarBriefe.setRollover(true);

        cmdNeuerBrief.setIcon(new ImageIcon(getClass().getResource("/amitare/pictures/zoom-in.png"))); // NOI18N
        cmdNeuerBrief.setToolTipText("Neuer Brief");
        cmdNeuerBrief.setFocusable(false);
        cmdNeuerBrief.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdNeuerBrief.setMaximumSize(new Dimension(28, 28));
        cmdNeuerBrief.setMinimumSize(new Dimension(28, 28));
        cmdNeuerBrief.setPreferredSize(new Dimension(28, 28));
        cmdNeuerBrief.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdNeuerBrief.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdNeuerBriefActionPerformed(evt);
            }
        });
        toolBarBriefe.add(cmdNeuerBrief);

        cmdBriefLoeschen.setIcon(new ImageIcon(getClass().getResource("/amitare/pictures/zoom-out.png"))); // NOI18N
        cmdBriefLoeschen.setToolTipText("Brief löschen");
        cmdBriefLoeschen.setFocusable(false);
        cmdBriefLoeschen.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdBriefLoeschen.setMaximumSize(new Dimension(28, 28));
        cmdBriefLoeschen.setMinimumSize(new Dimension(28, 28));
        cmdBriefLoeschen.setPreferredSize(new Dimension(28, 28));
        cmdBriefLoeschen.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdBriefLoeschen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdBriefLoeschenActionPerformed(evt);
            }
        });
        toolBarBriefe.add(cmdBriefLoeschen);

        // Spacer panel: the maximum size and the GroupLayout gap fix it at 14 pixels wide and zero
        // high, so it only adds space between button groups. The other two spacers follow the same
        // pattern.
        panAbstand1.setMaximumSize(new Dimension(14, 0));
        panAbstand1.setMinimumSize(new Dimension(14, 0));

        GroupLayout panAbstand1Layout = new GroupLayout(panAbstand1);
        panAbstand1.setLayout(panAbstand1Layout);
        panAbstand1Layout.setHorizontalGroup(
                panAbstand1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 14, Short.MAX_VALUE));
        panAbstand1Layout.setVerticalGroup(
                panAbstand1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE));

        toolBarBriefe.add(panAbstand1);

        cmdBriefBearbeiten.setIcon(new ImageIcon(getClass().getResource("/amitare/pictures/edit.png"))); // NOI18N
        cmdBriefBearbeiten.setToolTipText("Brief bearbeiten");
        cmdBriefBearbeiten.setFocusable(false);
        cmdBriefBearbeiten.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdBriefBearbeiten.setMaximumSize(new Dimension(28, 28));
        cmdBriefBearbeiten.setMinimumSize(new Dimension(28, 28));
        cmdBriefBearbeiten.setPreferredSize(new Dimension(28, 28));
        cmdBriefBearbeiten.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdBriefBearbeiten.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdBriefBearbeitenActionPerformed(evt);
            }
        });
        toolBarBriefe.add(cmdBriefBearbeiten);

        cmdBriefMail.setIcon(new ImageIcon(getClass().getResource("/amitare/pictures/mail.png"))); // NOI18N
        cmdBriefMail.setToolTipText("Brief verschicken");
        cmdBriefMail.setFocusable(false);
        cmdBriefMail.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdBriefMail.setMaximumSize(new Dimension(28, 28));
        cmdBriefMail.setMinimumSize(new Dimension(28, 28));
        cmdBriefMail.setPreferredSize(new Dimension(28, 28));
        cmdBriefMail.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdBriefMail.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdBriefMailActionPerformed(evt);
            }
        });
        toolBarBriefe.add(cmdBriefMail);

        panAbstand2.setMaximumSize(new Dimension(14, 0));
        panAbstand2.setMinimumSize(new Dimension(14, 0));

        GroupLayout panAbstand2Layout = new GroupLayout(panAbstand2);
        panAbstand2.setLayout(panAbstand2Layout);
        panAbstand2Layout.setHorizontalGroup(
                panAbstand2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 14, Short.MAX_VALUE));
        panAbstand2Layout.setVerticalGroup(
                panAbstand2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE));

        toolBarBriefe.add(panAbstand2);

        // The order of the entries matters. cmdBriefDruckenActionPerformed maps index 0 to the
        // standard template and index 1 to the alternative one. A third entry would need its own
        // branch there; without one, the print action returns without any message.
        cmbDruckvorlage.setModel(new DefaultComboBoxModel<>(new String[]{"Musterfirma Brief (standard)", "Jonas Brief"}));
        toolBarBriefe.add(cmbDruckvorlage);

        cmdBriefDrucken.setIcon(new ImageIcon(getClass().getResource("/amitare/pictures/AdobeReader.png"))); // NOI18N
        cmdBriefDrucken.setToolTipText("Brief drucken");
        cmdBriefDrucken.setFocusable(false);
        cmdBriefDrucken.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdBriefDrucken.setMaximumSize(new Dimension(28, 28));
        cmdBriefDrucken.setMinimumSize(new Dimension(28, 28));
        cmdBriefDrucken.setPreferredSize(new Dimension(28, 28));
        cmdBriefDrucken.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdBriefDrucken.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdBriefDruckenActionPerformed(evt);
            }
        });
        toolBarBriefe.add(cmdBriefDrucken);

        panAbstand3.setMaximumSize(new Dimension(14, 0));
        panAbstand3.setMinimumSize(new Dimension(14, 0));

        GroupLayout panAbstand3Layout = new GroupLayout(panAbstand3);
        panAbstand3.setLayout(panAbstand3Layout);
        panAbstand3Layout.setHorizontalGroup(
                panAbstand3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 14, Short.MAX_VALUE));
        panAbstand3Layout.setVerticalGroup(
                panAbstand3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE));

        toolBarBriefe.add(panAbstand3);

        cmdBrieflisteDrucken.setIcon(new ImageIcon(getClass().getResource("/amitare/pictures/list.gif"))); // NOI18N
        cmdBrieflisteDrucken.setToolTipText("Briefliste drucken");
        cmdBrieflisteDrucken.setFocusable(false);
        cmdBrieflisteDrucken.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdBrieflisteDrucken.setMaximumSize(new Dimension(28, 28));
        cmdBrieflisteDrucken.setMinimumSize(new Dimension(28, 28));
        cmdBrieflisteDrucken.setPreferredSize(new Dimension(28, 28));
        cmdBrieflisteDrucken.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdBrieflisteDrucken.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdBrieflisteDruckenActionPerformed(evt);
            }
        });
        toolBarBriefe.add(cmdBrieflisteDrucken);

        add(toolBarBriefe, BorderLayout.PAGE_START);

        // Placeholder model with four empty rows and no columns. The name set below is the same
        // key the constructor uses to get the detail list.
        tableBriefe.setModel(new DefaultTableModel(
                new Object[][]{
                    {},
                    {},
                    {},
                    {}
                },
                new String[]{
                }
        ));
        tableBriefe.setName("vmk.briefe"); // NOI18N
        scrollPaneBriefe.setViewportView(tableBriefe);

        add(scrollPaneBriefe, BorderLayout.CENTER);
    }

    /**
     * Passes a new, unsaved YROBrief and the Auftrag's auftr_id to DlgBrief. Once setVisible
     * returns, the Brief's primary key is checked. The list is requeried only if the key is no
     * longer null, so a dialog closed without giving the Brief a key triggers no reload. A
     * YException is shown in an error dialog.
     */
    private void cmdNeuerBriefActionPerformed(ActionEvent evt) {
        try {
            YROBrief brief = new YROBrief(session);
            DlgBrief dlgBrief = new DlgBrief(frame, session, brief, auftrag.getAsInt("auftr_id"));
            dlgBrief.setVisible(true);
            if (!brief.getPkFieldValue().isNull()) {
                briefe.requery();
            }
        } catch (YException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Nothing is written to the database here. clearDispValues acts only on the active row of the
     * detail list, and the message tells the user the change becomes final when the Auftrag is
     * next saved. With no active row (index below zero), only a hint is shown.
     */
    private void cmdBriefLoeschenActionPerformed(ActionEvent evt) {
        try {
            int iRow = this.briefe.getActiveRow();
            if (iRow < 0) {
                JOptionPane.showMessageDialog(this, "Bitte erst einen Bautagesbericht auswählen.");
            } else {
                this.briefe.clearDispValues(iRow);
                JOptionPane.showMessageDialog(this, "Der Bautagesbericht wird erst beim nächsten Speichern des Auftrages endgültig gelöscht.");
            }
        } catch (YException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Loads the selected Brief by its primary key before opening DlgBrief. The list is requeried
     * every time the dialog returns, whether or not anything changed.
     */
    private void cmdBriefBearbeitenActionPerformed(ActionEvent evt) {
        try {
            int iRow = this.briefe.getActiveRow();
            if (iRow < 0) {
                JOptionPane.showMessageDialog(this, "Bitte erst eine Aufgabe auswählen.");
            } else {
                YROBrief brief = new YROBrief(session);
                brief.fetch(this.briefe.getPkAsInt(iRow));
                DlgBrief dlgBrief = new DlgBrief(frame, session, brief, auftrag.getAsInt("auftr_id"));
                dlgBrief.setVisible(true);
                briefe.requery();
            }
        } catch (YException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the default mail client with a draft: the subject names the Brief date and the Auftrag
     * number, and the body lays out the whole Brief as plain text. This is reachable only when the
     * constructor enabled the button. No message is sent from here.
     */
    private void cmdBriefMailActionPerformed(ActionEvent evt) {
        try {
            int iRow = this.briefe.getActiveRow();
            if (iRow < 0) {
                JOptionPane.showMessageDialog(this, "Bitte erst einen Brief auswählen.");
            } else {
                YROFirma empfaengerFirma = new YROFirma(session);
                YROAnschrift firmensitz = new YROAnschrift(session);
                YROPerson empfaengerPerson = new YROPerson(session);
                YROPerson sachbearbeiter = new YROPerson(session);
                YROBrief brief = new YROBrief(session);

                // Each related record is loaded on its own, by a key stored in the Brief. firma_id
                // gives the company, the company's anschr_id gives its address, pers_id1 gives the
                // recipient and pers_id2 gives the clerk. Any fetch that fails raises a YException
                // and stops the mail.
                brief.fetch(this.briefe.getPkAsInt(iRow));

                //
                // Brief-Parameter aus der DB einsammeln
                //
                // empfaengerFirma
                empfaengerFirma.fetch(brief.getAsInt("firma_id"));
                String briefEmpfaengerFirmaName = empfaengerFirma.getAsString("name");
                // Empfaengerfirma-Anschrift
                firmensitz.fetch(empfaengerFirma.getAsInt("anschr_id"));
                String briefEmpfaengerFirmaStrasse = firmensitz.getAsString("str_nr");
                String briefEmpfaengerFirmaPLZ = firmensitz.getAsString("plz");
                String briefEmpfaengerFirmaOrt = firmensitz.getAsString("ort");
                // Empfaenger-Person
                empfaengerPerson.fetch(brief.getAsInt("pers_id1"));
                String briefEmpfaengerPerson = empfaengerPerson.getAsString("vorname") + " " + empfaengerPerson.getAsString("name");
                // Sachbearbeiter
                sachbearbeiter.fetch(brief.getAsInt("pers_id2"));
                String briefSachbearbeiter = sachbearbeiter.getAsString("vorname") + " " + sachbearbeiter.getAsString("name");

                String briefEmpfaengerZeichen = brief.getAsString("zeichen_empfaenger");
                String briefEmpfaengerDatum = brief.getAsString("datum_empfaenger");
                String briefFirmaZeichen = brief.getAsString("zeichen_firma");
                String briefFirmaDatum = brief.getAsString("datum_firma");

                String briefOrt = brief.getAsString("ort");
                String briefDatum = brief.getAsString("datum");
                String briefBetreff = brief.getAsString("betreff");
                String briefAnrede = brief.getAsString("anrede");
                // lookUp turns the integer stored in the Brief's "schluss" field into the closing
                // phrase printed after the text.
                YLUDBriefschluss schluss = new YLUDBriefschluss();
                String briefSchluss = schluss.lookUp(brief.getAsInt("schluss"));
                String briefSachbearbeiterPosition = brief.getAsString("bearbeiter_position");
                String briefAnlagen = brief.getAsString("anlagen");
                String briefText = brief.getAsString("brieftext");
                String auftragTitel = this.auftrag.getAsString("nummer");

                // This string becomes the scheme-specific part of a mailto URI. Because it starts
                // with "?", it names no recipient, so the address is filled in by hand in the mail
                // client. Subject and body are passed as query parameters. With Auftrag number
                // "A-17", for example, the subject ends in "(Projekt A-17)".
                String mail =
                        "?SUBJECT=Brief vom " + briefDatum + " (Projekt " + auftragTitel + ")"
                        + "&BODY="
                        + briefEmpfaengerFirmaName
                        + "\nz.H. " + briefEmpfaengerPerson + "\n"
                        + "\n "
                        + briefEmpfaengerFirmaStrasse + "\n "
                        + briefEmpfaengerFirmaPLZ + " " + briefEmpfaengerFirmaOrt + "\n"
                        + "\nIhr Zeichen, Nachricht vom: " + briefEmpfaengerZeichen + ", " + briefEmpfaengerDatum
                        + "\nUnser Zeichen, Nachricht vom: " + briefFirmaZeichen + ", " + briefFirmaDatum
                        + "\nSachbearbeiter Name: " + briefSachbearbeiter
                        + "\nOrt, Datum: " + briefOrt + ", " + briefDatum
                        + "\n\n\n"
                        + briefBetreff
                        + "\n\n"
                        + briefAnrede + ","
                        + "\n\n"
                        + briefText
                        + "\n\n\n"
                        + briefSchluss
                        + "\n\n"
                        + "Musterfirma - Geschäftsführer Jonas Beispiel"
                        + "\n\n\n\n"
                        + briefSachbearbeiter
                        + "\n"
                        + briefSachbearbeiterPosition
                        + "\n\n"
                        + "Anlagen: " + briefAnlagen
                        + "\n\n"
                        + "Hinweis: Dies ist eine automatisch generierte Mail. Namen sind ohne Titel angeführt";

                // The three-argument URI constructor percent-encodes characters not allowed in a
                // URI, such as the spaces and newlines in the body. Desktop.mail then opens a
                // compose window in the system's default mail client.
                URI mailUri = new URI("mailto", mail, null);
                Desktop.getDesktop().mail(mailUri);
            }
        } catch (YException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Prints the selected Brief to a PDF file the user names, using the LaTeX template chosen in
     * the combo box. The run directory is the folder the user picks. The template, a shared
     * include file and a logo all have to end up there before xelatex starts.
     */
    private void cmdBriefDruckenActionPerformed(ActionEvent evt) {

        InputStream inputStream = null;
        FileOutputStream osLogo = null;
        FileOutputStream osInclude = null;
        File fileLatex = null;

        // Checked before any template is opened or dialog shown, so nothing happens when no Brief
        // is selected.
        if (this.briefe.getActiveRow() < 0) {
            JOptionPane.showMessageDialog(this, "Bitte erst einen Brief auswählen.");
            return;
        }

        // getSelectedIndex is -1 when nothing is selected, and that case falls through to the
        // silent return below.
        int selectedVorlage = cmbDruckvorlage.getSelectedIndex();

        if (selectedVorlage == 0) {
            // Standardvorlage
            inputStream = getClass().getResourceAsStream("/braleRia/druckvorlagen/velometrik-brief.tex");
        } else if (selectedVorlage == 1) {
            // alternative Vorlage
            inputStream = getClass().getResourceAsStream("/braleRia/druckvorlagen/jonas-brief.tex");
        } else {
            return;
        }

        try {
            // source file
            YLaTeXParser laTeXParser = new YLaTeXParser(inputStream);

            JFileChooser fileChooser = new JFileChooser();
            if (fileChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
                fileLatex = fileChooser.getSelectedFile();
                // output file
                File laTeXFile = new File(fileLatex.getParent() + File.separatorChar + "temp.tex");
                LaTeXReport laTeXReport = new LaTeXReport(laTeXFile.getAbsolutePath(), session);

                // Include-Datei ins Ausgabeverzeichnis kopieren
                try (InputStream isInclude = getClass().getResourceAsStream("/braleRia/druckvorlagen/velometrik-include.tex")) {
                    File fileInclude = new File(fileLatex.getParent(), "velometrik-include.tex");
                    osInclude = new FileOutputStream(fileInclude);
                    int c;
                    try {
                        while ((c = isInclude.read()) != -1) {
                            osInclude.write(c);
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(PanRechnung.class.getName()).log(Level.SEVERE, null, ex);
                        throw ex;
                    } finally {
                        osInclude.close();
                    }
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(PanRechnung.class.getName()).log(Level.SEVERE, null, ex);
                    throw ex;
                }

                // Logo ins Ausgabeverzeichnis kopieren
                try (InputStream isLogo = getClass().getResourceAsStream("/braleRia/druckvorlagen/logo.png")) {
                    File fileLogo = new File(fileLatex.getParent(), "logo.png");
                    osLogo = new FileOutputStream(fileLogo);
                    int c;
                    try {
                        while ((c = isLogo.read()) != -1) {
                            osLogo.write(c);
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(PanRechnung.class.getName()).log(Level.SEVERE, null, ex);
                        throw ex;
                    } finally {
                        osLogo.close();
                    }
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(PanRechnung.class.getName()).log(Level.SEVERE, null, ex);
                    throw ex;
                }

                // The active row is read again here, after the save dialog. The key of that row is
                // handed to the report as parameter "brief_id" of "brief".
                String briefId = String.valueOf(this.briefe.getPkAsInt(this.briefe.getActiveRow()));
                laTeXReport.addPreparedParam("brief", "brief_id", briefId);

                // fill in LaTeX file with params out of DB
                laTeXParser.run(laTeXReport);

                // LaTeX is run twice
                String jobname = "-jobname=" + fileChooser.getSelectedFile().getName(); // without pdf/tex extensions
                String outputDir = "-output-directory=" + fileChooser.getSelectedFile().getParent();
                // first xelatex run
                ProcessBuilder processBuilder = new ProcessBuilder("xelatex", jobname, outputDir, "temp.tex");
                processBuilder.directory(laTeXFile.getParentFile());
                // Merging stderr into stdout lets one reader see all output. Reading it to the end
                // also keeps the process from stalling on a full pipe.
                processBuilder.redirectErrorStream(true);
                Process process = processBuilder.start();
                //  LaTeX log auf Fehler überwachen!
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                // Lines beginning with "!" are LaTeX error messages. On the first one, the process
                // is killed, the line is shown and the method returns. That return skips the
                // second run, the cleanup and the PDF viewer, so temp.tex and the copied files
                // stay in the folder.
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.startsWith("!")) {
                        process.destroy();
                        JOptionPane.showMessageDialog(null, line, "Fehler", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                process.waitFor();

                // second xelatex run
                ProcessBuilder processBuilder2 = new ProcessBuilder("xelatex", jobname, outputDir, "temp.tex");
                processBuilder2.directory(laTeXFile.getParentFile());
                Process process2 = processBuilder2.start();
                bufferedReader = new BufferedReader(new InputStreamReader(process2.getInputStream()));
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.startsWith("!")) {
                        process2.destroy();
                        JOptionPane.showMessageDialog(null, line, "Fehler", JOptionPane.ERROR_MESSAGE);
                        break;
                    }
                }
                process2.waitFor();

                // Removes only temp.tex and the job's .aux and .log files. The PDF and the copied
                // include and logo files stay. The results of delete are ignored.
                laTeXFile.delete();
                File auxFile = new File(fileChooser.getSelectedFile().getAbsolutePath() + ".aux");
                auxFile.delete();
                File logFile = new File(fileChooser.getSelectedFile().getAbsolutePath() + ".log");
                logFile.delete();
                //
                // PDF anzeigen
                //
                // System abfragen
                String osName = System.getProperty("os.name");
                if (osName.indexOf("Windows") != -1) {
                    Runtime.getRuntime().exec(new String[]{"rundll32", "SHELL32.DLL,ShellExec_RunDLL", fileChooser.getSelectedFile().getAbsolutePath() + ".pdf"});
                } else {
                    // Unix / Linux
                    Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
                    if (desktop != null && desktop.isSupported(Desktop.Action.OPEN)) {
                        desktop.open(new File(fileChooser.getSelectedFile().getAbsolutePath() + ".pdf"));
                    }
                }
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        } catch (InterruptedException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        } catch (YException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Prints the list of all Brief records of the Auftrag with pdflatex. This differs from
     * single-Brief printing in three ways: it takes no template choice, it copies no include or
     * logo files, and it runs in the folder of the application's code location instead of the
     * chosen folder.
     */
    private void cmdBrieflisteDruckenActionPerformed(ActionEvent evt) {

        /* local jar path, used as working directory for LaTeX */
        File jar = new File(URI.create(PanAufgaben.class.getProtectionDomain().getCodeSource().getLocation().toString()));
        /* input template */
        InputStream inputStream = getClass().getResourceAsStream("/braleRia/druckvorlagen/velometrik-briefliste.tex");

        try {
            // source file
            YLaTeXParser laTeXParser = new YLaTeXParser(inputStream);

            JFileChooser fileChooser = new JFileChooser();
            if (fileChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
                // output file
                File laTeXFile = new File(jar.getParent() + File.separatorChar + "temp.tex");
                LaTeXReport laTeXReport = new LaTeXReport(laTeXFile.getAbsolutePath(), session);

                // The Auftrag key becomes parameter "auftr_id" of "auftrag", so the template can
                // select that Auftrag's Brief records.
                String auftragId = String.valueOf(this.auftrag.getAsInt("auftr_id"));
                laTeXReport.addPreparedParam("auftrag", "auftr_id", auftragId);

                // fill in LaTeX file with params out of DB
                laTeXParser.run(laTeXReport);

                // pdfLaTeX is run twice
                // example: pdflatex -jobname=export -output-directory=/tmp/ temp.tex
                String jobname = "-jobname=" + fileChooser.getSelectedFile().getName(); // without pdf/tex extensions
                String outputDir = "-output-directory=" + fileChooser.getSelectedFile().getParent();
                // first pdflatex run
                ProcessBuilder processBuilder = new ProcessBuilder("pdflatex", jobname, outputDir, "temp.tex");
                processBuilder.directory(jar.getParentFile());
                processBuilder.redirectErrorStream(true);
                Process process = processBuilder.start();
                // LaTeX-Ausgabe lesen und verwerfen
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // do nothing
                }
                process.waitFor();

                // second pdflatex run
                ProcessBuilder processBuilder2 = new ProcessBuilder("pdflatex", jobname, outputDir, "temp.tex");
                processBuilder2.directory(jar.getParentFile());
                Process process2 = processBuilder2.start();
                bufferedReader = new BufferedReader(new InputStreamReader(process2.getInputStream()));
                while ((line = bufferedReader.readLine()) != null) {
                    // do nothing
                }
                process2.waitFor();

                // temp.tex is deleted from the code-location folder, while the .aux and .log files
                // are deleted from the chosen output folder, named after the job.
                laTeXFile.delete();
                File auxFile = new File(fileChooser.getSelectedFile().getAbsolutePath() + ".aux");
                auxFile.delete();
                File logFile = new File(fileChooser.getSelectedFile().getAbsolutePath() + ".log");
                logFile.delete();
                //
                // PDF anzeigen
                //
                // System abfragen
                String osName = System.getProperty("os.name");
                // Opens the PDF the same way the single-Brief print does: rundll32 on Windows,
                // otherwise Desktop OPEN if supported.
                if (osName.indexOf("Windows") != -1) {
                    Runtime.getRuntime().exec(new String[]{"rundll32", "SHELL32.DLL,ShellExec_RunDLL", fileChooser.getSelectedFile().getAbsolutePath() + ".pdf"});
                } else {
                    // Unix / Linux
                    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
                        Desktop.getDesktop().open(new File(fileChooser.getSelectedFile().getAbsolutePath() + ".pdf"));
                }
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        } catch (InterruptedException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        } catch (YException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }
    // Variables declaration - do not modify
    private JComboBox cmbDruckvorlage;
    private JButton cmdBrieflisteDrucken;
    private JButton cmdBriefBearbeiten;
    private JButton cmdBriefDrucken;
    private JButton cmdBriefLoeschen;
    private JButton cmdBriefMail;
    private JButton cmdNeuerBrief;
    private JPanel panAbstand3;
    private JPanel panAbstand2;
    private JPanel panAbstand1;
    private JScrollPane scrollPaneBriefe;
    private JTable tableBriefe;
    private JToolBar toolBarBriefe;
    // End of variables declaration
}
