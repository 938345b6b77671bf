/*
 * Holds one auto-login as Jackson maps it to and from JSON; with field visibility ANY, Jackson
 * reads and writes the private fields directly, so sid, client and isForced round-trip though only
 * username has a getter.
 */
package ca.ralvivio.autolog.client;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;

/** An auto-login: the user to log in for a Windows account (SID) on a client application */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class AutologConnexionRespond {
	private String sid;
	private String username;
	private String client;
	private int isForced;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public void setIsForced(int isForced) {
		this.isForced = isForced;
	}

	@Override
	public String toString() {
		// The tests match this exact text, so changing its format breaks their checks.
		return "AutologConnexionRespond [sid=" + sid + ", username=" + username + ", client=" + client + ", isForced=" + isForced + "]";
	}
}
