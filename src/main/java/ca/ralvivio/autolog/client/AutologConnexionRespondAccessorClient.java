/*
 * REST client for the autolog service resource under a fixed path, built on AbstractAccessorClient
 * and Jersey WebResource. Each method builds a resource from getSecureURI of the path, extended by
 * the sid or by psw or validate where needed. It then adds headers such as client, sends a JSON
 * request, runs processResponse on the result and returns the struct field, converted where
 * needed. A static instance can be registered with setInstance and read back through getInstance,
 * while ADManagement builds a new client per call from its url.
 */
package ca.ralvivio.autolog.client;

import ca.ralvivio.util1.JoinList;
import ca.ralvivio.util1.restful.AbstractAccessorClient;
import ca.ralvivio.util1.restful.Response;
import ca.ralvivio.util1.restful.ResponseType;

import com.sun.jersey.api.client.WebResource;

import java.net.URI;
import java.net.URL;
import java.util.List;

public class AutologConnexionRespondAccessorClient extends AbstractAccessorClient {
	/**
	 * Shared instance; it is null until setInstance is called, and getInstance throws
	 * IllegalStateException while it is null.
	 */
	private static AutologConnexionRespondAccessorClient instance;

	/** Service path */
	private static final String path = "/ca.ralvivio.autolog/jaxrs/autolog";

	/** Returns instance */
	public static AutologConnexionRespondAccessorClient getInstance() {
		if (instance == null)
			throw new IllegalStateException("no " + AutologConnexionRespondAccessorClient.class.getSimpleName() + " instance has been configured");
		return instance;
	}

	/** Sets instance */
	public static void setInstance(AutologConnexionRespondAccessorClient i) {
		instance = i;
	}

	/** Creates new AutologConnexionRespondAccessorClient */
	public AutologConnexionRespondAccessorClient(URL address) {
		super(address);
	}

	// *****************************************************************************
	// ACCESS
	// *****************************************************************************

	/** Lists autolog */
	public List<AutologConnexionRespond> list(String... fields) {
		WebResource r = newResource(getSecureURI(path));
		// Optional fields are joined with commas into the f query parameter, so fields "a" and "b"
		// give f=a,b; null or empty fields add nothing.
		if (fields != null && fields.length > 0)
			r = r.queryParam("f", new JoinList(",", (Object[]) fields).toString());
		// The list request sends an empty client header.
		WebResource.Builder builder = r.accept("application/json").header("client", "");
		Response<List<AutologConnexionRespond>> response = builder.get(new ResponseType(AutologConnexionRespond.class));
		processResponse(response);
		return response.struct;
	}

	/** Gets autolog */
	public AutologConnexionRespond get(String sid, String client) {
		return get(sid, client, (String[]) null);
	}

	/** Gets password */
	public String getPsw(String sid, String client) {
		// The password lookup passes sid as a header rather than in the path, unlike get and
		// delete.
		WebResource r = newResource(getSecureURI(path + "/psw"));
		WebResource.Builder builder = r.header("sid", sid);
		builder.accept("application/json");
		builder.header("client", client);
		Response<String> response = builder.get(new ResponseType(String.class));
		processResponse(response);
		return response.struct;
	}

	/** Gets autolog */
	public AutologConnexionRespond get(String sid, String client, String... fields) {
		// Prints the request path, and after the call the response, to standard output.
		System.out.println("PATH: " + path + "/" + sid);

		// The sid is concatenated into the path as is, so /autolog/ followed by the sid identifies
		// the entry; the field filter works as in list.
		WebResource r = newResource(getSecureURI(path + "/" + sid));
		if (fields != null && fields.length > 0)
			r = r.queryParam("f", new JoinList(",", (Object[]) fields).toString());
		WebResource.Builder builder = r.accept("application/json").header("client", client);
		Response<AutologConnexionRespond> response = builder.get(new ResponseType(AutologConnexionRespond.class));
		processResponse(response);

		System.out.println("RESPONSE: " + response.struct);

		return response.struct;
	}

	/** Creates autolog */
	public int create(AutologConnexionRespond autolog) {
		// The entry is sent as the JSON body with an empty client header.
		Response<String> response = newResource(getSecureURI(path)).header("client", "").accept("application/json").type("application/json")
				.post(new ResponseType(), autolog);
		processResponse(response);
		// The response text must parse as an int, or Integer.parseInt throws
		// NumberFormatException, which ADManagement's add path catches and treats as a failure.
		return Integer.parseInt(response.struct);
	}

	/** Deletes autolog */
	public int delete(String sid, String client) {
		Response<String> response = newResource(getSecureURI(path + "/" + sid)).header("client", client).accept("application/json").type("application/json")
				.delete(new ResponseType());
		processResponse(response);
		// ADManagement.askForDeleting reads this number, and a value above zero means an entry was
		// removed.
		return Integer.parseInt(response.struct);
	}

	/** Validates password */
	public Boolean validatePassword(String username, String password, String client) {
		WebResource r = newResource(getSecureURI(path + "/validate"));
		// The username and password travel as request headers on a GET.
		WebResource.Builder builder = r.accept("application/json").header("client", client).header("userName", username).header("psw", password);

		Response<String> response = builder.get(new ResponseType(String.class));
		processResponse(response);
		// Boolean.valueOf yields true only for the text "true" in any letter case; any other text,
		// or null, yields false.
		return Boolean.valueOf(response.struct);
	}

	// *****************************************************************************
	// PROTECTED
	// *****************************************************************************

	protected WebResource newResource(URI uri) {
		// Resources come from the client that the base class's getClient supplies.
		return getClient().resource(uri);
	}
}
