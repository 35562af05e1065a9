/* Stand-in für projektY (nicht aus einer Registry erhältlich): Fehler des Frameworks. */
package projektY.base;

public class YException extends Exception {
	public YException(String message) {
		super(message);
	}
}
