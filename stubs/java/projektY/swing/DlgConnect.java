/* Stand-in für projektY (nicht aus einer Registry erhältlich): Anmeldedialog mit Treiber und URL aus der
 * Konfigurationsdatei (Schlüssel driver, url, user). */
package projektY.swing;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import projektY.utils.YConfigFile;

public class DlgConnect extends JDialog {
	private final JTextField txtDriver = new JTextField(30);
	private final JTextField txtURL = new JTextField(30);
	private final JTextField txtUser = new JTextField(30);
	private final JPasswordField txtPassword = new JPasswordField(30);
	private boolean ok;

	public DlgConnect(JFrame parent, String title, YConfigFile configFile, boolean modal) {
		super(parent, title, modal);
		if (configFile != null) {
			txtDriver.setText(configFile.getValue("driver"));
			txtURL.setText(configFile.getValue("url"));
			txtUser.setText(configFile.getValue("user"));
		}
		JPanel bezeichnungen = new JPanel(new GridLayout(0, 1, 4, 4));
		JPanel felder = new JPanel(new GridLayout(0, 1, 4, 4));
		String[] texte = {"Treiber:", "URL:", "Benutzer:", "Passwort:"};
		JTextField[] textFelder = {txtDriver, txtURL, txtUser, txtPassword};
		for (int i = 0; i < texte.length; i++) {
			bezeichnungen.add(new JLabel(texte[i]));
			felder.add(textFelder[i]);
		}
		JButton cmdOK = new JButton("OK");
		cmdOK.addActionListener(e -> { ok = true; setVisible(false); });
		JButton cmdAbbrechen = new JButton("Abbrechen");
		cmdAbbrechen.addActionListener(e -> setVisible(false));
		JPanel knoepfe = new JPanel();
		knoepfe.add(cmdOK);
		knoepfe.add(cmdAbbrechen);
		getContentPane().add(bezeichnungen, BorderLayout.LINE_START);
		getContentPane().add(felder, BorderLayout.CENTER);
		getContentPane().add(knoepfe, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(cmdOK);
		pack();
		Utils.centerWindow(this);
	}

	/** zeigt den Dialog; true, wenn mit OK bestätigt */
	public boolean execute() {
		ok = false;
		setVisible(true);
		return ok;
	}

	public String getDriver() {
		return txtDriver.getText();
	}

	public String getURL() {
		return txtURL.getText();
	}

	public String getUser() {
		return txtUser.getText();
	}

	public String getPassword() {
		return new String(txtPassword.getPassword());
	}
}
