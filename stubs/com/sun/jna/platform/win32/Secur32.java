package com.sun.jna.platform.win32;

import com.sun.jna.ptr.IntByReference;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for jna-platform's Secur32 (Windows' secur32.dll), on the test classpath only: answers for the account that
 * the JVM runs as, its unique id a "{GUID}" derived from its name, every other name format its name.
 */
public interface Secur32 {
	Secur32 INSTANCE = new Secur32() {
		public boolean GetUserNameEx(int nameFormat, char[] lpNameBuffer, IntByReference nSize) {
			String user = System.getProperty("user.name");
			String name = nameFormat == EXTENDED_NAME_FORMAT.NameUniqueId ? "{" + UUID.nameUUIDFromBytes(user.getBytes(StandardCharsets.UTF_8)) + "}" : user;
			if (name.length() >= nSize.getValue())
				return false;
			name.getChars(0, name.length(), lpNameBuffer, 0);
			return true;
		}
	};

	/** Windows' name formats */
	abstract class EXTENDED_NAME_FORMAT {
		public static final int NameUnknown = 0;
		public static final int NameFullyQualifiedDN = 1;
		public static final int NameSamCompatible = 2;
		public static final int NameDisplay = 3;
		public static final int NameUniqueId = 6;
		public static final int NameCanonical = 7;
		public static final int NameUserPrincipal = 8;
		public static final int NameCanonicalEx = 9;
		public static final int NameServicePrincipal = 10;
		public static final int NameDnsDomain = 12;
	}

	boolean GetUserNameEx(int nameFormat, char[] lpNameBuffer, IntByReference nSize);
}
