/* Stand-in für projektY (nicht aus einer Registry erhältlich): Konfigurationsdatei mit Zeilen schlüssel=wert. */
package projektY.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import projektY.base.YException;

public class YConfigFile {
	private final Properties properties = new Properties();

	public YConfigFile(String fileName) throws YException {
		try (InputStream in = new FileInputStream(fileName)) {
			properties.load(in);
		} catch (IOException e) {
			throw new YException("Konfigurationsdatei " + fileName + " nicht lesbar: " + e.getMessage());
		}
	}

	public String getValue(String key) {
		return properties.getProperty(key, "");
	}
}
