/* Stand-in für AMITARE (nicht aus einer Registry erhältlich): Betriebssystem und Programmsymbol. */
package amitare;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class Main {
	public static boolean isWindows() {
		return System.getProperty("os.name").startsWith("Windows");
	}

	public static boolean isUnix() {
		String osName = System.getProperty("os.name");
		return osName.contains("nux") || osName.contains("nix") || osName.contains("BSD") || osName.contains("Mac");
	}

	public static Image getImage() {
		URL imgURL = Main.class.getResource("/amitare/pictures/icon.png");
		return imgURL != null ? new ImageIcon(imgURL).getImage() : null;
	}
}
