package ca.ralvivio.util1.restful;

import com.sun.jersey.api.client.GenericType;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Type of a Response whose struct is an item, or a List of items where the server answers with an array */
public class ResponseType extends GenericType<Response> {

	/** Creates new ResponseType of a String struct */
	public ResponseType() {
		this(String.class);
	}

	/** Creates new ResponseType of an item struct */
	public ResponseType(final Class<?> item) {
		super(new ParameterizedType() {
			public Type[] getActualTypeArguments() {
				return new Type[] { item };
			}

			public Type getRawType() {
				return Response.class;
			}

			public Type getOwnerType() {
				return null;
			}
		});
	}
}
