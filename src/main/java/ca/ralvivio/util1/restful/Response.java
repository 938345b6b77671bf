package ca.ralvivio.util1.restful;

/** A server's answer: its struct, or its error message */
public class Response<T> {
	/** Answered value */
	public T struct;

	/** Server's error message, null when none */
	public String error;
}
