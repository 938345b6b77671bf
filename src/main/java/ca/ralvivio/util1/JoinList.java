package ca.ralvivio.util1;

/** Items joined with a separator */
public class JoinList {
	private final String separator;
	private final Object[] items;

	/** Creates new JoinList */
	public JoinList(String separator, Object... items) {
		this.separator = separator;
		this.items = items;
	}

	/** Returns the items joined with the separator */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Object item : items) {
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(item);
		}
		return sb.toString();
	}
}
