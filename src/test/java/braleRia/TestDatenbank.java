/*
 * Opens sessions on the test database and provides helpers for the tests: a freshly saved order
 * and a recursive search for Swing components. session() and anmelden() read the configuration and
 * log in anew on every call, so no two callers share a session.
 */
package braleRia;

import amitare.YAmitareDatabase;
import amitare.YAmitareSession;

import braleRia.dbobjects.YROVMKAuftrag;

import java.awt.Component;
import java.awt.Container;
import java.util.Locale;

import projektY.base.YException;
import projektY.utils.YConfigFile;

/** Sitzung an der Testdatenbank: die aus amitare.conf mit der Endung _test (datenbank.sh), und Hilfen der Tests */
class TestDatenbank {
	static YAmitareSession anmelden(String passwort) throws YException {
		YConfigFile configFile = new YConfigFile("amitare.conf");
		// The test database is the configured URL with _test appended; the locale is fixed to
		// Germany.
		YAmitareDatabase database = new YAmitareDatabase(configFile.getValue("driver"), configFile.getValue("url") + "_test", Locale.GERMANY);
		return new YAmitareSession(database, "amitare", passwort);
	}

	/**
	 * Logs in with the correct password; AnmeldungTest passes a wrong one through anmelden
	 * directly.
	 */
	static YAmitareSession session() throws YException {
		return anmelden("amitare");
	}

	/** neuer, gespeicherter Auftrag */
	static YROVMKAuftrag auftrag(YAmitareSession session) throws YException {
		YROVMKAuftrag auftrag = new YROVMKAuftrag(session);
		// nanoTime makes the order number unique across tests and runs; without a number the save
		// would fail.
		auftrag.setAsString("nummer", "T-" + System.nanoTime());
		auftrag.save();
		return auftrag;
	}

	/**
	 * Depth-first search in component order: returns the first component of the class whose name
	 * also matches when name is not null, otherwise null. A matching container is returned without
	 * searching inside it.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Component> T finde(Container container, Class<T> klasse, String name) {
		for (Component component : container.getComponents()) {
			if (klasse.isInstance(component) && (name == null || name.equals(component.getName()))) return (T) component;
			if (component instanceof Container) {
				T gefunden = finde((Container) component, klasse, name);
				if (gefunden != null) return gefunden;
			}
		}
		return null;
	}
}
