package com.sun.jna.ptr;

/** Stand-in for JNA's IntByReference, on the test classpath only, so that JNA's native part is never loaded */
public class IntByReference {
	private final int value;

	public IntByReference(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
