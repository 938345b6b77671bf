package ca.ralvivio.util1;

/** String helpers */
public class StringUtils {

	/** Returns true for null, empty or whitespace only */
	public static boolean isBlank(String st) {
		return st == null || st.trim().isEmpty();
	}
}
