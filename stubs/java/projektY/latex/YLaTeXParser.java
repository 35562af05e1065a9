/* Stand-in für projektY (nicht aus einer Registry erhältlich): füllt eine LaTeX-Vorlage aus der Datenbank.
 * Eine Zeile "%BEGIN <SQL>" beginnt einen Block, "%END" beendet ihn; der Block wird für jede Zeile des
 * Abfrageergebnisses ausgegeben, <<spalte>> durch den Wert der Spalte ersetzt (LaTeX-maskiert).
 * Im SQL steht [[tabelle:attribut]] oder [[tabelle:attribut:id]] für einen Parameter des Berichts. */
package projektY.latex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import projektY.base.YException;

public class YLaTeXParser {
	private static final Pattern PARAMETER = Pattern.compile("\\[\\[([^\\]]+)\\]\\]");
	private static final Pattern FIELD = Pattern.compile("<<(\\w+)>>");
	private final String template;

	public YLaTeXParser(InputStream inputStream) throws IOException {
		try (InputStream in = inputStream) {
			template = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public void run(YLaTeXReportGenerator generator) throws YException {
		StringBuilder output = new StringBuilder();
		StringBuilder block = null;
		String sql = null;
		for (String line : template.split("\n")) {
			if (line.startsWith("%BEGIN ")) {
				sql = line.substring(7);
				block = new StringBuilder();
			} else if (line.startsWith("%END") && block != null) {
				fill(generator, sql, block.toString(), output);
				block = null;
			} else {
				(block != null ? block : output).append(line).append('\n');
			}
		}
		generator.write(output.toString());
	}

	private void fill(YLaTeXReportGenerator generator, String sql, String block, StringBuilder output) throws YException {
		StringBuffer query = new StringBuffer();
		List<String> values = new ArrayList<>();
		Matcher parameter = PARAMETER.matcher(sql);
		while (parameter.find()) {
			values.add(generator.getParameter(parameter.group(1)));
			parameter.appendReplacement(query, "?");
		}
		parameter.appendTail(query);
		try (PreparedStatement statement = generator.getSession().prepareStatement(query.toString())) {
			for (int i = 0; i < values.size(); i++) statement.setObject(i + 1, values.get(i), Types.OTHER);
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				Matcher field = FIELD.matcher(block);
				StringBuffer text = new StringBuffer();
				while (field.find()) field.appendReplacement(text, Matcher.quoteReplacement(escape(rs.getString(field.group(1)))));
				output.append(field.appendTail(text));
			}
		} catch (SQLException e) {
			throw new YException(e.getMessage());
		}
	}

	static String escape(String value) {
		if (value == null) return "";
		StringBuilder escaped = new StringBuilder();
		for (char c : value.toCharArray()) {
			switch (c) {
				case '\\': escaped.append("\\textbackslash{}"); break;
				case '~': escaped.append("\\textasciitilde{}"); break;
				case '^': escaped.append("\\textasciicircum{}"); break;
				case '&': case '%': case '$': case '#': case '_': case '{': case '}': escaped.append('\\').append(c); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
