package ca.ralvivio.util1.restful;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.jaxrs.JacksonJsonProvider;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

/** Client of a REST service that answers JSON Responses */
public abstract class AbstractAccessorClient {
	private final URL address;
	private final Client client;

	/** Creates new AbstractAccessorClient */
	public AbstractAccessorClient(URL address) {
		this.address = address;
		ClientConfig config = new DefaultClientConfig();
		config.getSingletons().add(new JsonProvider());
		client = Client.create(config);
	}

	/** Returns the Jersey client, reading and writing JSON */
	public Client getClient() {
		return client;
	}

	/** Returns the address joined to the path, escaped */
	public URI getSecureURI(String path) {
		String joined = address.getPath().replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
		try {
			return new URI(address.getProtocol(), null, address.getHost(), address.getPort(), joined, null, null);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Throws when the response carries the server's error */
	public void processResponse(Response<?> response) {
		if (response.error != null)
			throw new IllegalStateException(response.error);
	}

	/** JSON provider, reading a Response's struct as an item, or a List of items where it is an array */
	private static class JsonProvider extends JacksonJsonProvider {
		@Override
		public Object readFrom(Class<Object> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, String> headers, InputStream in)
				throws IOException {
			if (!Response.class.equals(type) || !(genericType instanceof ParameterizedType))
				return super.readFrom(type, genericType, annotations, mediaType, headers, in);
			ObjectMapper mapper = locateMapper(type, mediaType);
			Class<?> item = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
			JsonNode root = mapper.readTree(in);
			JsonNode struct = root.path("struct");
			Response<Object> response = new Response<Object>();
			if (struct.isArray())
				response.struct = mapper.readValue(struct, TypeFactory.defaultInstance().constructCollectionType(List.class, item));
			else if (!struct.isNull() && !struct.isMissingNode())
				response.struct = mapper.readValue(struct, item);
			response.error = root.path("error").getTextValue();
			return response;
		}
	}
}
