package com.mob.tools.network;

import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Iterator;

/** Stand-in for the hosting framework: parts sent one after another, each read as it is reached. */
public class MultiPart extends HTTPPart {
	private final ArrayList<HTTPPart> parts = new ArrayList<HTTPPart>();

	public MultiPart append(HTTPPart part) {
		parts.add(part);
		return this;
	}

	public InputStream toInputStream() {
		final Iterator<HTTPPart> it = parts.iterator();
		return new SequenceInputStream(new java.util.Enumeration<InputStream>() {
			public boolean hasMoreElements() {
				return it.hasNext();
			}

			public InputStream nextElement() {
				try {
					return it.next().toInputStream();
				} catch (Throwable t) {
					throw new RuntimeException(t);
				}
			}
		});
	}
}
