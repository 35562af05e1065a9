/* Stand-in für projektY (nicht aus einer Registry erhältlich): Ausgabe eines LaTeX-Berichts und
 * seine Parameter. */
package projektY.latex;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import projektY.base.YException;
import projektY.database.YSession;

public abstract class YLaTeXReportGenerator {
	private final PrintWriter writer;
	private final YSession session;
	private final Map<String, String> answers = new HashMap<>();

	public YLaTeXReportGenerator(String outputFile, YSession session) throws FileNotFoundException {
		this.writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8));
		this.session = session;
	}

	/** fragt den Wert eines Parameters ab, der nicht vorbereitet ist */
	protected abstract String askParameter(String label) throws YException;

	/** vorbereiteter Wert eines Parameters (tabelle:attribut[:id]), sonst null */
	protected String getPreparedParam(String name) {
		return null;
	}

	String getParameter(String name) throws YException {
		String value = getPreparedParam(name);
		if (value == null) value = answers.get(name);
		if (value == null) value = askParameter(name);
		if (value == null) throw new YException("Parameter " + name + " fehlt.");
		answers.put(name, value);
		return value;
	}

	YSession getSession() {
		return session;
	}

	void write(String text) {
		writer.print(text);
		writer.close();
	}
}
