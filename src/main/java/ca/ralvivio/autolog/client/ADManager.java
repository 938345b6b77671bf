/*
 * Reads the logged-on Windows user's identity through the Secur32 GetUserNameEx call via JNA, with
 * one static method per name format, and can also dump the JVM system properties. Every name
 * lookup first checks validateRequest and returns null on other operating systems. getUID, which
 * ADManagement uses as the sid, also turns an empty result into null, whereas the other getters
 * return an empty string in that case.
 */
package ca.ralvivio.autolog.client;

import com.sun.jna.platform.win32.Secur32;
import com.sun.jna.platform.win32.Secur32.EXTENDED_NAME_FORMAT;
import com.sun.jna.ptr.IntByReference;

import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

public class ADManager {

	/**
	 * Accepts the platform when os.name contains "windows" in any letter case, so "Windows Server"
	 * passes and "Mac OS X" fails.
	 */
	public static boolean validateRequest() {
		boolean isOki = false;

		String[] acceptableOsKeyName = { "windows" };
		String value = System.getProperty("os.name");
		for (int i = 0; i < acceptableOsKeyName.length; i++) {
			if (value.toLowerCase().indexOf(acceptableOsKeyName[i].toLowerCase()) >= 0) {
				isOki = true;
				break;
			}
		}

		return isOki;
	}

	public static String getUID() {

		String st = null;

		if (validateRequest()) {
			// The fixed 100-char buffer is passed with its length, and trim removes the zero chars
			// left in the unfilled tail, so a call that writes nothing yields an empty string.
			char[] name = new char[100];
			Secur32.INSTANCE.GetUserNameEx(EXTENDED_NAME_FORMAT.NameUniqueId, name, new IntByReference(name.length));
			st = new String(name).trim();
		}

		// A blank id becomes null, so callers such as ADManagement handle "no id" in one way.
		if (st != null && st.trim().length() == 0) {
			st = null;
		}

		return st;
	}

	/**
	 * Same pattern as getUID with another name format, but an empty result comes back as "" rather
	 * than null; every getter below works the same way.
	 */
	public static String getNameCanonical() {

		String st = null;

		if (validateRequest()) {
			char[] name = new char[100];
			Secur32.INSTANCE.GetUserNameEx(EXTENDED_NAME_FORMAT.NameCanonical, name, new IntByReference(name.length));
			st = new String(name).trim();
		}

		return st;
	}

	public static String getNameCanonicalEx() {

		String st = null;

		if (validateRequest()) {
			char[] name = new char[100];
			Secur32.INSTANCE.GetUserNameEx(EXTENDED_NAME_FORMAT.NameCanonicalEx, name, new IntByReference(name.length));
			st = new String(name).trim();
		}

		return st;
	}

	public static String getName() {

		String st = null;

		if (validateRequest()) {
			char[] name = new char[100];
			Secur32.INSTANCE.GetUserNameEx(EXTENDED_NAME_FORMAT.NameDisplay, name, new IntByReference(name.length));
			st = new String(name).trim();
		}

		return st;
	}

	public static String getDnsDomain() {

		String st = null;

		if (validateRequest()) {
			char[] name = new char[100];
			Secur32.INSTANCE.GetUserNameEx(EXTENDED_NAME_FORMAT.NameDnsDomain, name, new IntByReference(name.length));
			st = new String(name).trim();
		}

		return st;
	}

	public static String getFullyQualifiedDN() {

		String st = null;

		if (validateRequest()) {
			char[] name = new char[100];
			Secur32.INSTANCE.GetUserNameEx(EXTENDED_NAME_FORMAT.NameFullyQualifiedDN, name, new IntByReference(name.length));
			st = new String(name).trim();
		}

		return st;
	}

	public static String getSamCompatible() {

		String st = null;

		if (validateRequest()) {
			char[] name = new char[100];
			Secur32.INSTANCE.GetUserNameEx(EXTENDED_NAME_FORMAT.NameSamCompatible, name, new IntByReference(name.length));
			st = new String(name).trim();
		}

		return st;
	}

	public static String getServicePrincipal() {

		String st = null;

		if (validateRequest()) {
			char[] name = new char[100];
			Secur32.INSTANCE.GetUserNameEx(EXTENDED_NAME_FORMAT.NameServicePrincipal, name, new IntByReference(name.length));
			st = new String(name).trim();
		}

		return st;
	}

	public static String getNameUnknown() {

		String st = null;

		if (validateRequest()) {
			char[] name = new char[100];
			Secur32.INSTANCE.GetUserNameEx(EXTENDED_NAME_FORMAT.NameUnknown, name, new IntByReference(name.length));
			st = new String(name).trim();
		}

		return st;
	}

	public static String getNameUserPrincipal() {

		String st = null;

		if (validateRequest()) {
			char[] name = new char[100];
			Secur32.INSTANCE.GetUserNameEx(EXTENDED_NAME_FORMAT.NameUserPrincipal, name, new IntByReference(name.length));
			st = new String(name).trim();
		}

		return st;
	}

	public static String getAllProperties() {
		String st = "";

		Properties pr = System.getProperties();
		// Keys are copied into a TreeSet so the output is sorted by key. Each entry adds a line
		// starting with a newline, so key a with value b gives "\na\t- b", and no properties gives
		// an empty string.
		TreeSet propKeys = new TreeSet(pr.keySet());
		for (Iterator it = propKeys.iterator(); it.hasNext();) {
			String key = (String) it.next();
			st += "\n" + key + "\t- " + System.getProperty(key);
		}
		return st;

	}

}
