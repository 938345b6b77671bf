/*
 * Runs ADManagement and AutologConnexionRespondAccessorClient against one AutologServer, started
 * before the first test on a free loopback port and stopped after the last. The server keeps
 * registrations in static maps that outlive each test, so each test works on its own SID strings
 * and does not see another test's data, whatever the order. The last test instead starts its own
 * HttpServer that answers every request with an error.
 */
package ca.ralvivio.autolog.client;

import static org.junit.Assert.*;

import ca.ralvivio.autolog.server.AutologServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs of ADManagement and of the accessor, against the stand-in autolog server */
public class ADManagementTest {
	static HttpServer server;
	static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is then read back from the server's
		// address to build url.
		server = AutologServer.start(0);
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stopServer() {
		// A delay of 0 stops the server at once, without waiting for exchanges still in progress.
		server.stop(0);
	}

	/** A URL that no server answers */
	static String deadUrl() throws Exception {
		// Binding port 0 and closing at once gives a port that now has no listener, so requests
		// sent there get no answer.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/";
	}

	@Test
	public void addingRefusesATakenSidUnlessForced() {
		ADManagement management = new ADManagement(url);
		assertTrue(management.askForAdding("alice", "app1", "{sid-add}"));
		assertEquals(ADManagement.S_ADD_POS, management.getState());
		// The same SID and client is already registered and forcing was not asked, so the server
		// refuses and adding returns false; the first user stays, as the next line checks.
		assertFalse(management.askForAdding("bob", "app1", "{sid-add}"));
		assertEquals("alice", management.askForConnexionString("app1", "{sid-add}"));
		// Forcing replaces the earlier registration, so the lookup now gives the second user.
		assertTrue(management.askForAdding("bob", "app1", "{sid-add}", true));
		assertEquals("bob", management.askForConnexionString("app1", "{sid-add}"));
		// The server keys registrations by SID and client together, so the same SID on another
		// client is still free.
		assertTrue(management.askForAdding("alice", "app2", "{sid-add}"));
	}

	@Test
	public void connexionFindsTheRegisteredUserOnly() {
		ADManagement management = new ADManagement(url);
		management.askForAdding("alice", "app1", "{sid-con}");
		assertEquals("alice", management.askForConnexion("app1", "{sid-con}").getUsername());
		assertEquals(ADManagement.S_CON_POS, management.getState());
		assertNull(management.askForConnexionString("app1", "{sid-unknown}"));
		assertEquals(ADManagement.S_CON_NEG, management.getState());
		// A known SID on a client it was not registered for finds nothing either.
		assertNull(management.askForConnexionString("app2", "{sid-con}"));
	}

	@Test
	public void deletingTwiceFailsTheSecondTime() {
		ADManagement management = new ADManagement(url);
		management.askForAdding("alice", "app1", "{sid-del}");
		assertTrue(management.askForDeleting("app1", "{sid-del}"));
		assertEquals(ADManagement.S_DEL_POS, management.getState());
		assertNull(management.askForConnexion("app1", "{sid-del}"));
		// Nothing is left to remove the second time, so deleting reports false with the negative
		// delete state.
		assertFalse(management.askForDeleting("app1", "{sid-del}"));
		assertEquals(ADManagement.S_DEL_NEG, management.getState());
	}

	@Test
	public void passwordsComeFromTheRegisteredAccount() {
		// Built without an address, the URL is given afterwards through setUrl.
		ADManagement management = new ADManagement();
		management.setUrl(url);
		management.askForAdding("bob", "app1", "{sid-psw}");
		// The server looks the password up by the registered user name in its accounts file, so
		// this expects that file to map bob to bob-pass.
		assertEquals("bob-pass", management.askForPassword("app1", "{sid-psw}"));
		assertNull(management.askForPassword("app1", "{sid-unknown}"));
		// Validation compares the given password with the account's, with no SID involved.
		assertTrue(management.askForValidatePassword("bob", "bob-pass", "app1"));
		assertFalse(management.askForValidatePassword("bob", "alice-pass", "app1"));
	}

	@Test
	public void blankInputSendsNothingAndUnansweredRequestsHaveNoResponse() throws Exception {
		// Against a dead URL, a call that sends a request gets no answer, which shows whether a
		// call reached the network.
		ADManagement management = new ADManagement(deadUrl());
		assertFalse(management.askForAdding(" ", "app1", "{sid-blank}"));
		assertFalse(management.askForAdding("alice", "", "{sid-blank}"));
		assertFalse(management.askForAdding("alice", "app1", null));
		assertNull(management.askForConnexion("app1", ""));
		assertFalse(management.askForDeleting("app1", " "));
		// Still true because none of the blank-input calls above sent a request.
		assertTrue(management.hasResponse());
		assertNull(management.askForConnexion("app1", "{sid-blank}"));
		// The first real request gets no answer, which turns hasResponse false.
		assertFalse(management.hasResponse());
		// Switching the URL on the same object lets the next request reach the server; hasResponse
		// turns true again though the SID is unknown and the result is null.
		management.setUrl(url);
		assertNull(management.askForConnexion("app1", "{sid-blank}"));
		assertTrue(management.hasResponse());
	}

	@Test
	public void accessorListsAndGetsOnlyTheFieldsAsked() throws Exception {
		new ADManagement(url).askForAdding("alice", "app3", "{sid-list}");
		AutologConnexionRespondAccessorClient accessor = new AutologConnexionRespondAccessorClient(new URL(url));
		List<AutologConnexionRespond> all = accessor.list();
		// With no field filter every field comes back, so the registration made above appears
		// whole among those left by other tests.
		assertTrue(all.toString().contains("[sid={sid-list}, username=alice, client=app3, isForced=0]"));
		// With fields named, the server drops the others, and absent ones read back as null, or 0
		// for the int isForced.
		List<AutologConnexionRespond> some = accessor.list("sid", "username");
		assertEquals(all.size(), some.size());
		assertTrue(some.toString().contains("[sid={sid-list}, username=alice, client=null, isForced=0]"));
		// get filters fields too, so even the SID used to find the registration is null in the
		// result.
		assertEquals("AutologConnexionRespond [sid=null, username=alice, client=null, isForced=0]", accessor.get("{sid-list}", "app3", "username").toString());
	}

	@Test
	public void accessorDeleteReportsTheServersError() throws Exception {
		// Binds its own server to a free loopback port and answers every request with a null
		// struct and an error, to check that delete raises the server's message as an
		// IllegalStateException.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		refusing.createContext("/", exchange -> {
			byte[] body = "{\"struct\":null,\"error\":\"not allowed\"}".getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		refusing.start();
		try {
			new AutologConnexionRespondAccessorClient(new URL("http://127.0.0.1:" + refusing.getAddress().getPort() + "/")).delete("{sid-refused}", "app1");
			// Reached only when delete returned without throwing.
			fail("no error");
		} catch (IllegalStateException e) {
			assertEquals("not allowed", e.getMessage());
		} finally {
			refusing.stop(0);
		}
	}
}
