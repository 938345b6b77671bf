package ca.ralvivio.autolog.server;

import ca.ralvivio.util1.StringUtils;

import com.sun.jersey.api.container.httpserver.HttpServerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

/**
 * Stand-in for the autolog REST server, for tests and tries: keeps registrations in memory and reads accounts
 * (user name = password) from stubs/accounts.properties. Each answer is {"struct": value, "error": message or null}.
 */
@Path("/ca.ralvivio.autolog/jaxrs/autolog")
@Produces("application/json")
public class AutologServer {
	private static final ObjectMapper mapper = new ObjectMapper();
	private static final Properties accounts = new Properties();
	/** Registrations by SID and client */
	private static final Map<String, Map<String, Object>> registrations = new LinkedHashMap<String, Map<String, Object>>();
	private static final Map<String, Integer> ids = new HashMap<String, Integer>();
	private static int lastId = 0;

	@GET
	public String list(@QueryParam("f") String f) throws IOException {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> registration : registrations.values())
			all.add(fields(registration, f));
		return answer(all, null);
	}

	@GET
	@Path("{sid}")
	public String get(@PathParam("sid") String sid, @HeaderParam("client") String client, @QueryParam("f") String f) throws IOException {
		Map<String, Object> registration = registrations.get(key(sid, client));
		return answer(registration == null ? null : fields(registration, f), null);
	}

	@GET
	@Path("psw")
	public String psw(@HeaderParam("sid") String sid, @HeaderParam("client") String client) throws IOException {
		Map<String, Object> registration = registrations.get(key(sid, client));
		return answer(registration == null ? null : accounts.getProperty((String) registration.get("username")), null);
	}

	@GET
	@Path("validate")
	public String validate(@HeaderParam("userName") String userName, @HeaderParam("psw") String psw, @HeaderParam("client") String client) throws IOException {
		return answer(String.valueOf(psw != null && psw.equals(accounts.getProperty(userName))), null);
	}

	@POST
	@Consumes("application/json")
	public String create(String body) throws IOException {
		Map<String, Object> registration = mapper.readValue(body, LinkedHashMap.class);
		String key = key((String) registration.get("sid"), (String) registration.get("client"));
		if (registrations.containsKey(key) && !Integer.valueOf(1).equals(registration.get("isForced")))
			return answer(null, "an auto-login is already registered for this SID on this client");
		registrations.put(key, registration);
		ids.put(key, ++lastId);
		return answer(lastId, null);
	}

	@DELETE
	@Path("{sid}")
	public String delete(@PathParam("sid") String sid, @HeaderParam("client") String client) throws IOException {
		String key = key(sid, client);
		registrations.remove(key);
		Integer id = ids.remove(key);
		return answer(id == null ? 0 : id, null);
	}

	private static String key(String sid, String client) {
		return sid + "\n" + client;
	}

	/** Keeps only the fields named in f, all where f is blank */
	private static Map<String, Object> fields(Map<String, Object> registration, String f) {
		if (StringUtils.isBlank(f))
			return registration;
		Map<String, Object> some = new LinkedHashMap<String, Object>(registration);
		some.keySet().retainAll(Arrays.asList(f.split(",")));
		return some;
	}

	private static String answer(Object struct, String error) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("struct", struct);
		answer.put("error", error);
		return mapper.writeValueAsString(answer);
	}

	/** Starts the server on a loopback port */
	public static HttpServer start(int port) throws IOException {
		InputStream in = new FileInputStream("stubs/accounts.properties");
		try {
			accounts.load(in);
		} finally {
			in.close();
		}
		ResourceConfig config = new DefaultResourceConfig(AutologServer.class);
		config.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
		HttpServer server = HttpServerFactory.create("http://127.0.0.1:" + port + "/", config);
		server.start();
		return server;
	}

	/** Argument: the port */
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("autolog stand-in listening on http://127.0.0.1:" + args[0] + "/");
	}
}
