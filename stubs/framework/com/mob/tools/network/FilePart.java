package com.mob.tools.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/** Stand-in for the hosting framework: a body part streamed from a file. */
public class FilePart extends HTTPPart {
	private File file;

	public void setFile(File file) {
		this.file = file;
	}

	public InputStream toInputStream() throws Throwable {
		return new FileInputStream(file);
	}
}
