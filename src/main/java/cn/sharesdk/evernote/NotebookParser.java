/*
 * Reads a reply that holds one Notebook into a map, e.g. id 2 under "name". Its NOTEBOOK table is
 * package-visible so that the list parser can reuse it.
 */
package cn.sharesdk.evernote;

import java.util.HashMap;

/** 解析返回的Notebook对象 */
public class NotebookParser extends EdamParser<HashMap<String, Object>> {
	/** Notebook's fields by EDAM id. */
	static final String[] NOTEBOOK = {null, "guid", "name", null, null, "updateSequenceNum",
			"defaultNotebook", "serviceCreated", "serviceUpdated", null, null, "published", "stack"};

	public NotebookParser(BinaryProtocolReader reader) {
		super(reader);
	}

	protected HashMap<String, Object> readResult() throws Throwable {
		return readStruct(NOTEBOOK);
	}
}
