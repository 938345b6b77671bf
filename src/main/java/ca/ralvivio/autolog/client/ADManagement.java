/*
 * Client-side facade that asks a remote autolog service over HTTP to look up, add, delete or
 * validate a login entry keyed by the current Windows user's unique id. Each request builds a
 * fresh AutologConnexionRespondAccessorClient from the url field. The overloads without a sid
 * first fetch the id through ADManager.getUID and then delegate to the sid overloads. The lookup,
 * add and delete paths record an S_ state and the requestStart and requestResponse times, which
 * getState and hasResponse expose to callers checking the outcome. Most failures are logged or
 * printed and turned into null or false rather than thrown.
 */
package ca.ralvivio.autolog.client;

import ca.ralvivio.util1.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ADManagement {
	public static final Logger logger = Logger.getLogger(ADManagement.class.getName());
	static {
		// Logging is switched off when the class loads, so every log call below is silent unless a
		// caller raises the level on this public logger.
		logger.setLevel(Level.OFF);
	}

	/**
	 * Holds one of the S_ constants; the ask methods set it before and after each call, and
	 * setState can overwrite it.
	 */
	private int state = S_INITIATE;
	/**
	 * Times around the last request: start is set to now and response to null when a request
	 * begins, and response is set only once the server call returns without throwing.
	 */
	private Date requestStart;
	private Date requestResponse = null;

	private String url;
	private static final String DEFAULT_URL = "http://192.168.1.205:8080/";

	/**
	 * Progress codes: an ASK value is set before a request and a POS or NEG value after it
	 * returns, while an exception leaves the ASK value in place.
	 */
	public static final int S_INITIATE = 0;
	public static final int S_ASK_CON = 1;
	public static final int S_CON_POS = 2;
	public static final int S_CON_NEG = 3;
	public static final int S_ASK_ADD = 4;
	public static final int S_ADD_POS = 5;
	public static final int S_ADD_NEG = 6;
	public static final int S_ASK_DEL = 7;
	public static final int S_DEL_POS = 8;
	public static final int S_DEL_NEG = 9;

	public ADManagement() {
		requestStart = null;
		url = DEFAULT_URL;
	}

	public ADManagement(String url) {
		requestStart = null;
		this.url = url;
	}

	/**
	 * Returns only the username from the lookup, or null when nothing matched or the lookup
	 * failed.
	 */
	public String askForConnexionString(String client) {
		AutologConnexionRespond acr = askForConnexion(client);
		return (acr == null ? null : acr.getUsername());
	}

	public AutologConnexionRespond askForConnexion(String client) {
		String sid = null;
		try {
			// A missing id is logged and passed on as null, which the sid overload treats as blank
			// and answers with null without contacting the server.
			sid = ADManager.getUID();
		} catch (Exception e) {
			logger.log(Level.INFO, "SID not found", e);
		}
		return askForConnexion(client, sid);
	}

	public String askForConnexionString(String client, String sid) {
		AutologConnexionRespond acr = askForConnexion(client, sid);
		return (acr == null ? null : acr.getUsername());
	}

	public AutologConnexionRespond askForConnexion(String client, String sid) {
		AutologConnexionRespond racr = null;
		state = S_ASK_CON;

		// With a blank sid no request is made: state stays S_ASK_CON and the timestamps keep their
		// previous values.
		if (!StringUtils.isBlank(sid)) {
			requestStart = new Date();
			requestResponse = null;
			try {
				URL urlObj = new URL(url);
				AutologConnexionRespondAccessorClient acrac = new AutologConnexionRespondAccessorClient(urlObj);
				AutologConnexionRespond acr = acrac.get(sid, client);

				requestResponse = new Date();
				// A response with a blank username counts as a refusal (S_CON_NEG), and null is
				// returned.
				if (acr != null && !StringUtils.isBlank(acr.getUsername())) {
					racr = acr;
					state = S_CON_POS;
				} else {
					state = S_CON_NEG;
				}
			} catch (Exception e) {
				// On failure, state stays S_ASK_CON and requestResponse stays null, so hasResponse
				// reports false.
				logger.log(Level.SEVERE, "Error on asking", e);
			}
		}
		return racr;
	}

	/**
	 * Only a malformed url is caught here; errors raised by the service call reach the caller.
	 */
	public String askForPassword(String client, String sid) {
		try {
			URL urlObj = new URL(url);
			AutologConnexionRespondAccessorClient acrac = new AutologConnexionRespondAccessorClient(urlObj);
			return acrac.getPsw(sid, client);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String askForPassword(String client) {
		String sid = null;
		try {
			sid = ADManager.getUID();
		} catch (Exception e) {
			logger.log(Level.INFO, "SID not found", e);
		}
		return this.askForPassword(client, sid);
	}

	/**
	 * Returns false for a malformed url; otherwise the service's answer is passed through.
	 */
	public Boolean askForValidatePassword(String username, String password, String client) {
		try {
			URL urlObj = new URL(url);
			AutologConnexionRespondAccessorClient acrac = new AutologConnexionRespondAccessorClient(urlObj);
			return acrac.validatePassword(username, password, client);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return new Boolean(false);
		}
	}

	public boolean askForAdding(String userName, String client) {
		return askForAdding(userName, client, false);
	}

	public boolean askForAdding(String userName, String client, boolean force) {
		state = S_ASK_ADD;
		String sid = null;
		try {
			sid = ADManager.getUID();
		} catch (Exception e) {
			logger.log(Level.WARNING, "SID not found for username : " + userName, e);
		}
		return askForAdding(userName, client, sid, force);
	}

	public boolean askForAdding(String userName, String client, String sid) {
		return askForAdding(userName, client, sid, false);
	}

	public boolean askForAdding(String userName, String client, String sid, boolean force) {
		boolean haveAdd = false;

		state = S_ASK_ADD;

		// Sid, userName and client must all be non-blank, otherwise false is returned with state
		// S_ASK_ADD and no request is sent.
		if (!StringUtils.isBlank(sid) && !StringUtils.isBlank(userName) && !StringUtils.isBlank(client)) {
			requestStart = new Date();
			requestResponse = null;
			try {
				URL urlObj = new URL(url);
				AutologConnexionRespondAccessorClient acrac = new AutologConnexionRespondAccessorClient(urlObj);
				AutologConnexionRespond autolog = new AutologConnexionRespond();
				autolog.setSid(sid);
				autolog.setUsername(userName);
				autolog.setClient(client);
				// The force flag is sent as 1 or 0.
				autolog.setIsForced(force ? 1 : 0);
				// Success here means create returned without throwing; the number it returns plays
				// no part in the result.
				acrac.create(autolog);

				requestResponse = new Date();
				state = S_ADD_POS;
				haveAdd = true;
			} catch (Exception e) {
				logger.log(Level.WARNING, "Error in adding", e);
			}
		}
		return haveAdd;
	}

	public boolean askForDeleting(String client) {
		state = S_ASK_DEL;
		String sid = null;
		try {
			sid = ADManager.getUID();
		} catch (Exception e) {
			logger.log(Level.WARNING, "SID not found", e);
		}
		return askForDeleting(client, sid);
	}

	public boolean askForDeleting(String client, String sid) {
		boolean haveDel = false;

		state = S_ASK_DEL;

		if (!StringUtils.isBlank(sid) && !StringUtils.isBlank(client)) {
			requestStart = new Date();
			requestResponse = null;
			try {
				URL urlObj = new URL(url);
				AutologConnexionRespondAccessorClient acrac = new AutologConnexionRespondAccessorClient(urlObj);
				int deletedId = acrac.delete(sid, client);

				requestResponse = new Date();
				// The service answers with a number, and anything above zero counts as deleted: 1
				// gives S_DEL_POS and true, 0 gives S_DEL_NEG and false.
				if (deletedId > 0) {
					state = S_DEL_POS;
					haveDel = true;
				} else {
					state = S_DEL_NEG;
				}
			} catch (Exception e) {
				logger.log(Level.WARNING, "Error in deleting", e);
			}
		}
		return haveDel;
	}

	public boolean hasResponse() {
		// True when no request was ever started (both null) or the last one completed (both set);
		// false while a request is pending or after one failed, that is, start set and response
		// null.
		return ((requestStart != null && requestResponse != null) || (requestStart == null && requestResponse == null));
	}

	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
