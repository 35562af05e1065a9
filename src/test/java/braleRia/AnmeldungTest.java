/*
 * Checks that the test session from amitare.conf yields a connection, and that logging in with a
 * wrong password fails with a YException whose message contains the user name "amitare" used by
 * anmelden.
 */
package braleRia;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import projektY.base.YException;

class AnmeldungTest {
	@Test
	void anmeldungMitKonfigurationGelingtUndFalschesPasswortScheitert() throws Exception {
		assertNotNull(TestDatenbank.session().getConnection());
		YException fehler = assertThrows(YException.class, () -> TestDatenbank.anmelden("falsch"));
		assertTrue(fehler.getMessage().contains("amitare"), fehler.getMessage());
	}
}
