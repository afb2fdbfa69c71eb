package com.mob.tools.network;

import java.io.InputStream;

/** Stand-in for the hosting framework: a request body, read only when the request is sent. */
public abstract class HTTPPart {
	public abstract InputStream toInputStream() throws Throwable;
}
