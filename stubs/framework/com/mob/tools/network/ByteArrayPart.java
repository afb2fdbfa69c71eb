package com.mob.tools.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Stand-in for the hosting framework: a body part of bytes, which may grow until it is sent. */
public class ByteArrayPart extends HTTPPart {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public ByteArrayPart append(byte[] data) throws Throwable {
		bytes.write(data);
		return this;
	}

	public InputStream toInputStream() {
		return new ByteArrayInputStream(bytes.toByteArray());
	}
}
