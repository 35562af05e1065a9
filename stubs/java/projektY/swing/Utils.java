/* Stand-in für projektY (nicht aus einer Registry erhältlich): Hilfen für Swing. */
package projektY.swing;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

public class Utils {
	public static void centerWindow(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		window.setLocation((screen.width - window.getWidth()) / 2, (screen.height - window.getHeight()) / 2);
	}
}
