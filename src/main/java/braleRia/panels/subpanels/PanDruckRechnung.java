/*
 * Swing panel with one button that turns the invoice into a PDF. The click handler feeds a LaTeX
 * template from the classpath to YLaTeXParser and asks for a target file. It then copies an
 * include file and the logo into the target directory, adds the invoice number as a report
 * parameter and lets the parser fill a LaTeXReport at temp.tex. Next it runs xelatex twice in that
 * directory, deletes intermediate files and opens the resulting PDF. The constructor fixes the
 * frame, session and invoice; after that only the handler reads them.
 */
package braleRia.panels.subpanels;

import braleRia.LaTeXReport.LaTeXReport;
import amitare.dbobjects.YRORechnung;
import amitare.panels.PanRechnung;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import projektY.base.YException;
import projektY.database.YSession;
import projektY.latex.YLaTeXParser;

public class PanDruckRechnung extends javax.swing.JPanel {
    /**
     * Parent window for the save dialog.
     */
    private java.awt.Frame frame;

    /**
     * Database session of the invoice, handed to LaTeXReport.
     */
    private YSession session;
    /**
     * Invoice whose nummer gives both the default file name and the report parameter.
     */
    private YRORechnung rechnung;

    /**
     * Creates new form PanDruckRechnung
     * @param frame
     * @param rechnung
     * @throws projektY.base.YException
     */
    public PanDruckRechnung(java.awt.Frame frame, YRORechnung rechnung) throws YException {
        // Widgets are built before the fields are set, which works because the fields are read
        // only on a click; rechnung must be non-null since getSession is called on it.
        initComponents();
        this.frame = frame;
        this.session = rechnung.getSession();
        this.rechnung = rechnung;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        this.cmdRechnungDrucken = new javax.swing.JButton();
        this.labelRechnung = new javax.swing.JLabel();

        this.cmdRechnungDrucken.setIcon(new javax.swing.ImageIcon(getClass().getResource("/braleRia/pictures/AdobeReader.png"))); // NOI18N
        // Equal minimum, preferred and maximum sizes keep the icon button at 28 by 28 pixels.
        this.cmdRechnungDrucken.setMaximumSize(new java.awt.Dimension(28, 28));
        this.cmdRechnungDrucken.setMinimumSize(new java.awt.Dimension(28, 28));
        this.cmdRechnungDrucken.setPreferredSize(new java.awt.Dimension(28, 28));
        this.cmdRechnungDrucken.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdRechnungDruckenActionPerformed(evt);
            }
        });

        this.labelRechnung.setText("Rechung");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Label and button sit side by side; the trailing gap starts at 281 and can grow without
        // limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(this.labelRechnung)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(this.cmdRechnungDrucken, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(281, Short.MAX_VALUE))
        );
        // A fixed 16-pixel top gap precedes the row, and a gap of at least 256 below it absorbs
        // extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(this.cmdRechnungDrucken, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.labelRechnung))
                .addContainerGap(256, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on the event thread and returns only after both xelatex passes finish; any IOException,
     * InterruptedException or YException ends in an error dialog instead of propagating.
     */
    private void cmdRechnungDruckenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdRechnungDruckenActionPerformed
        InputStream inputStream = null;
        FileOutputStream osLogo = null;
        File fileLatex = null;

        int selectedVorlage = 1;
        // Numbers 1 to 5 each select one template resource; any other number returns before a
        // dialog opens.
        if(selectedVorlage==1) {
            inputStream = getClass().getResourceAsStream("/amitare/druckvorlagen/velometrik-rechnung.tex");
        } else if(selectedVorlage==2) {
            inputStream = getClass().getResourceAsStream("/amitare/druckvorlagen/velometrik-abo.tex");
        } else if(selectedVorlage==3) {
            inputStream = getClass().getResourceAsStream("/amitare/druckvorlagen/velometrik-lieferschein.tex");
        } else if(selectedVorlage==4) {
            inputStream = getClass().getResourceAsStream("/amitare/druckvorlagen/velometrik-bar.tex");
        } else if(selectedVorlage==5) {
            inputStream = getClass().getResourceAsStream("/amitare/druckvorlagen/velometrik-mahnung.tex");
        } else {
            return;
        }

        try {
            YLaTeXParser laTeXParser = new YLaTeXParser(inputStream);

            JFileChooser fileChooser = new JFileChooser();
            // The suggested name is the bare invoice number; it later becomes the xelatex job
            // name, so the PDF gets that name plus .pdf.
            fileChooser.setSelectedFile(new File(this.rechnung.getAsString("nummer")));

            int option = fileChooser.showSaveDialog(this.frame);
            // On cancel nothing is written and the method ends quietly.
            if (option == JFileChooser.APPROVE_OPTION) {
                fileLatex = fileChooser.getSelectedFile();
                // temp.tex is placed in the chosen directory because both xelatex runs start there
                // and compile that name.
                File laTeXFile = new File(fileLatex.getParent() + File.separatorChar + "temp.tex");

                LaTeXReport laTeXReport = new LaTeXReport(laTeXFile.getAbsolutePath(), this.session);

                //
                // copy velometrik-include.tex file to report's output directory
                //

                try (InputStream isInclude = this.getClass().getResourceAsStream("/amitare/druckvorlagen/velometrik-include.tex")) {

                    File fileInclude = new File(fileLatex.getParent(), "velometrik-include.tex");
                    // Copies byte by byte without buffering; the finally block closes this output
                    // before try-with-resources closes the resource stream.
                    FileOutputStream osInclude = new FileOutputStream(fileInclude);
                    int c;
                    try {
                        while ((c = isInclude.read()) != -1) {
                            osInclude.write(c);
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(PanRechnung.class.getName()).log(Level.SEVERE, null, ex);
                        // Rethrown so the outer handler shows the error and no PDF is attempted.
                        throw ex;
                    } finally {
                        osInclude.close();
                    }

                } catch (FileNotFoundException ex) {
                    // A FileNotFoundException, for example from an unwritable target directory, is
                    // logged under the PanRechnung logger and rethrown to the outer IOException
                    // handler.
                    Logger.getLogger(PanRechnung.class.getName()).log(Level.SEVERE, null, ex);
                    throw ex;
                }


                //
                // copy logo.png file to report's output directory
                //

                try (InputStream isLogo = this.getClass().getResourceAsStream("/amitare/druckvorlagen/logo.png")) {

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


                String rechnNr = this.rechnung.getAsString("nummer");
                // Registers the invoice number under rechnung and nummer in the report before the
                // template is run.
                laTeXReport.addPreparedParam("rechnung", "nummer", rechnNr);

                // Must run after the parameter is added and before xelatex starts, since xelatex
                // compiles temp.tex in the chosen directory.
                laTeXParser.run(laTeXReport);

                // For a chosen file dir/R-1001, the job name is R-1001 and output goes to dir,
                // giving dir/R-1001.pdf.
                String jobname = "-jobname=" + fileChooser.getSelectedFile().getName();
                String outputDir = "-output-directory=" + fileChooser.getSelectedFile().getParent();
                // xelatex has to be found on the PATH; otherwise start throws an IOException that
                // ends in the error dialog.
                ProcessBuilder processBuilder = new ProcessBuilder("xelatex", jobname, outputDir, "temp.tex");
                processBuilder.directory(fileLatex.getParentFile());
                // Merges standard error into the read stream so one reader sees all output.
                processBuilder.redirectErrorStream(true);
                Process process = processBuilder.start();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                // TeX error messages begin with an exclamation mark; the first one stops the
                // process, shows that line and returns, which skips the second pass and leaves
                // temp.tex, the logo and the log in place.
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.startsWith("!")) {
                        process.destroy();
                        JOptionPane.showMessageDialog(null, line, "Fehler", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                // Reached only after the output is read to its end; the exit code is not examined.
                process.waitFor();

                // The second pass reads the .aux data written by the first, so cross references
                // recorded in the first pass resolve.
                ProcessBuilder processBuilder2 = new ProcessBuilder("xelatex", jobname, outputDir, "temp.tex");
                processBuilder2.directory(fileLatex.getParentFile());
                Process process2 = processBuilder2.start();

                bufferedReader = new BufferedReader(new InputStreamReader(process2.getInputStream()));
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.startsWith("!")) {
                        process2.destroy();
                        JOptionPane.showMessageDialog(null, line, "Fehler", JOptionPane.ERROR_MESSAGE);
                        // Break rather than return: after an error in this pass, cleanup and
                        // opening the PDF still happen.
                        break;
                    }
                }
                process2.waitFor();



                // Delete results are ignored; temp.tex, the .aux and .log files and the logo copy
                // are removed, while the include copy stays.
                laTeXFile.delete();
                File auxFile = new File(fileChooser.getSelectedFile().getAbsolutePath() + ".aux");
                auxFile.delete();
                File logFile = new File(fileChooser.getSelectedFile().getAbsolutePath() + ".log");
                logFile.delete();
                File logoFile = new File(fileChooser.getSelectedFile().getParent(), "logo.png");
                logoFile.delete();

                // Windows is detected by name and opens the file through the shell's default
                // handler; elsewhere the Desktop API opens the PDF if OPEN is supported, and
                // otherwise nothing is shown.
                String osName = System.getProperty("os.name");

                if (osName.indexOf("Windows") != -1) {
                    Runtime.getRuntime().exec("rundll32 SHELL32.DLL,ShellExec_RunDLL \"" + fileChooser.getSelectedFile().getAbsolutePath() + ".pdf\"");
                } else {
                    Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;

                    if (desktop != null && desktop.isSupported(Desktop.Action.OPEN)) {
                        desktop.open(new File(fileChooser.getSelectedFile().getAbsolutePath() + ".pdf"));
                    }

                }


            }

        } catch (IOException e) {
            // Each handler shows the exception text in a dialog that has no parent window.
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        } catch (InterruptedException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        } catch (YException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }




    }//GEN-LAST:event_cmdRechnungDruckenActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cmdRechnungDrucken;
    private javax.swing.JLabel labelRechnung;
    // End of variables declaration//GEN-END:variables
}
