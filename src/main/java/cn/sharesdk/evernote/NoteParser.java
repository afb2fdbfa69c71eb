/*
 * Reads the reply of a call that returns a Note into a map keyed by NOTE, e.g. field 2 under
 * "title" and field 11 under "notebookGuid".
 */
package cn.sharesdk.evernote;

import java.util.HashMap;

/** 解析返回的Note对象 */
public class NoteParser extends EdamParser<HashMap<String, Object>> {
	/** Note's fields by EDAM id; contentHash (binary) and lists are left out. */
	private static final String[] NOTE = {null, "guid", "title", "content", null, "contentLength",
			"created", "updated", "deleted", "active", "updateSequenceNum", "notebookGuid"};

	public NoteParser(BinaryProtocolReader reader) {
		super(reader);
	}

	protected HashMap<String, Object> readResult() throws Throwable {
		return readStruct(NOTE);
	}
}
