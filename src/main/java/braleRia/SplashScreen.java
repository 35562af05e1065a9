/*
 * Borderless window that shows a centred splash image. showFor displays it for a given number of
 * seconds on a background thread and hides it afterwards, without blocking the caller.
 */
package braleRia;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

import projektY.swing.Utils;

public class SplashScreen extends JWindow {
private JLabel labelBild;
	
	public SplashScreen() {
		JPanel contentPanel = new JPanel();
		labelBild = new JLabel();
		labelBild.setIcon(new ImageIcon(getClass().getResource("/braleRia/pictures/splashscreen.jpg")));
		
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(labelBild);
		this.setContentPane(contentPanel);
		// pack sizes the window to the image, so centring must come after it.
		this.pack();
		//Position
		Utils.centerWindow(this);
	}
	
	private class SplashThread extends Thread {
		private int sekunden;
		
		public SplashThread(int sekunden){
			this.sekunden = sekunden;
		}
		
		public void run() {
			// Shows a new SplashScreen rather than the instance showFor was called on, so the
			// image is loaded again for each call.
			SplashScreen splashScreen = new SplashScreen();
			splashScreen.setVisible(true);
			try {
			  // Example: 5 seconds gives a 5000 ms sleep; an interrupt cuts the wait short, and
			  // the window is hidden at once.
			  Thread.sleep(sekunden*1000);
			} catch(InterruptedException e) {}
			splashScreen.setVisible(false);
		}
	}
	
	public void showFor(int sekunden) {
			SplashThread splashThread = new SplashThread(sekunden);
			splashThread.start();
	}
}
