/*
 * Starts the application. It sets the look and feel, loads amitare.conf and shows a login dialog.
 * It then opens the database session and builds the VMK navigator window on the Swing event
 * thread. Cancelling the login ends the program with status 0. A YException while connecting shows
 * a message and ends the program with status 1.
 */
package braleRia;

import amitare.YAmitareDatabase;
import amitare.YAmitareSession;

import java.awt.EventQueue;
import java.awt.Image;
import java.net.URL;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import projektY.base.YException;
import projektY.swing.DlgConnect;
import projektY.swing.Utils;
import projektY.utils.YConfigFile;

public class Main {
	/**
	 * Static because the anonymous Runnable below reads these fields after main has assigned them.
	 */
	private static YConfigFile configFile;
	private static YAmitareSession session;
	private static DlgConnect dlgConnect;
	
	public static void main(String[] args) {
		
		// Invisible frame that only serves as owner of the login dialog and carries the
		// application icon.
		JFrame loginFenster = new JFrame();
		
		loginFenster.setIconImage(getImage());
		
		try {
			// The cross-platform look is set first, so it stays in effect if the platform-specific
			// look below cannot be loaded.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage()," Fehler", JOptionPane.ERROR_MESSAGE);
		}
		
		// On Windows or Unix a native look replaces it; a failure only shows a message and startup
		// continues.
		if (amitare.Main.isWindows()) {
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, e.getMessage()," Fehler", JOptionPane.ERROR_MESSAGE);
			}
		} else if (amitare.Main.isUnix()) {
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, e.getMessage()," Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}
		
		try {
			configFile = new YConfigFile("amitare.conf");
		} catch (YException e) {
			// Startup continues without a config file, and the login dialog receives null.
			configFile=null; //config nicht gefunden
			JOptionPane.showMessageDialog(null, e.getMessage()," Fehler", JOptionPane.ERROR_MESSAGE);
		}
		dlgConnect = new DlgConnect(loginFenster, "Anmelden", configFile, true);
		//Anmeldung mit Benutzername und Passwort
		if (!dlgConnect.execute()){
			System.exit(0);
		}
		try {
			SplashScreen splashScreen = new SplashScreen();
			// The splash screen runs on its own thread, so the database connection is opened while
			// it is visible for five seconds.
			splashScreen.showFor(5);
			YAmitareDatabase database = new YAmitareDatabase( dlgConnect.getDriver(),
												                	dlgConnect.getURL(),
											   						Locale.getDefault());
			// Passing -l as the first argument turns on SQL logging.
			if ( (args.length > 0) && (args[0].equals("-l")) ){
				database.setSqlLog(true);
			}
			session = new YAmitareSession(database,dlgConnect.getUser(),dlgConnect.getPassword());
			// The window is built on the event dispatch thread, only after the session has been
			// created successfully.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					FrmVMKNavigator frmNavigator = new FrmVMKNavigator(session, configFile);
					frmNavigator.setTitle("AMITARE \"Musterfirma\" - "+dlgConnect.getUser());
					frmNavigator.setSize(1024, 780);
					Utils.centerWindow(frmNavigator);
					frmNavigator.setIconImage(amitare.Main.getImage());
					frmNavigator.setVisible(true);
				}
			});
		} catch(YException e) {
			  JOptionPane.showMessageDialog(null, e.getMessage()," Fehler", JOptionPane.ERROR_MESSAGE);
			  System.exit(1);
		}
		
		
	}
	
	/**
	 * lädt ein Bild
	 */
	public static Image getImage() {
	    // Returns null when the icon resource is not on the classpath.
	    URL imgURL = Main.class.getResource("/braleRia/pictures/icon.png");
	    if (imgURL != null) {
	        return new ImageIcon(imgURL).getImage();
	    } else {
	        return null;
	    }
	}
	
}
