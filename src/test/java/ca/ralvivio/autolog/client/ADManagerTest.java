/*
 * Checks ADManager and the ADManagement calls without a SID by switching the os.name property
 * between a Windows value and the JVM's own, which the After method puts back after every test.
 * Secur32 on this classpath answers for the JVM's account, so the expected names derive from
 * user.name.
 */
package ca.ralvivio.autolog.client;

import static org.junit.Assert.*;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;

/** ADManager and the SID-less calls of ADManagement, on the Secur32 stand-in */
public class ADManagerTest {
	/**
	 * Read when the class loads, before any test sets os.name, so it keeps the JVM's own value.
	 */
	static final String LINUX = System.getProperty("os.name");
	static final String USER = System.getProperty("user.name");

	@After
	public void restoreOsName() {
		System.setProperty("os.name", LINUX);
	}

	@Test
	public void namesComeFromSecur32OnWindowsOnly() {
		System.setProperty("os.name", "Windows 10");
		assertTrue(ADManager.validateRequest());
		// The expected UID is the braced name-based UUID of the user name, derived the same way as
		// in Secur32.
		assertEquals("{" + UUID.nameUUIDFromBytes(USER.getBytes(StandardCharsets.UTF_8)) + "}", ADManager.getUID());
		assertEquals(USER, ADManager.getName());
		assertEquals(USER, ADManager.getSamCompatible());
		assertEquals(USER, ADManager.getNameUserPrincipal());
		restoreOsName();
		// These assertions assume the JVM's own os.name is not Windows.
		assertFalse(ADManager.validateRequest());
		assertNull(ADManager.getUID());
		assertNull(ADManager.getName());
		assertTrue(ADManager.getAllProperties().contains("\nos.name\t- " + LINUX));
	}

	@Test
	public void sidLessCallsUseTheCurrentAccountOnWindowsOnly() throws Exception {
		// Starts and, in finally, stops the same static server as ADManagementTest, whose
		// BeforeClass does not run for this class.
		ADManagementTest.startServer();
		try {
			ADManagement management = new ADManagement(ADManagementTest.url);
			System.setProperty("os.name", "Windows 10");
			assertTrue(management.askForAdding("alice", "app9"));
			// Finding it by ADManager.getUID() shows that the SID-less add registered under the
			// current account's UID.
			assertEquals("alice", new AutologConnexionRespondAccessorClient(new URL(ADManagementTest.url)).get(ADManager.getUID(), "app9").getUsername());
			assertEquals("alice", management.askForConnexion("app9").getUsername());
			assertEquals("alice", management.askForConnexionString("app9"));
			assertEquals("alice-pass", management.askForPassword("app9"));
			assertTrue(management.askForDeleting("app9"));
			assertNull(management.askForConnexionString("app9"));
			restoreOsName();
			assertNull(management.askForPassword("app9"));
			// Off Windows the SID-less calls fail without a request: even against a dead URL,
			// hasResponse stays true.
			management.setUrl(ADManagementTest.deadUrl());
			assertFalse(management.askForAdding("alice", "app9"));
			assertNull(management.askForConnexion("app9"));
			assertNull(management.askForConnexionString("app9"));
			assertFalse(management.askForDeleting("app9"));
			assertTrue(management.hasResponse());
		} finally {
			ADManagementTest.stopServer();
		}
	}
}
