/*
 * Reads a reply whose result is a list of Notebook structs, giving one map per notebook keyed by
 * NotebookParser's field names.
 */
package cn.sharesdk.evernote;

import java.util.ArrayList;
import java.util.HashMap;

/** 解析返回的Notebook列表 */
public class NotebookListParser extends EdamParser<ArrayList<HashMap<String, Object>>> {

	public NotebookListParser(BinaryProtocolReader reader) {
		super(reader);
	}

	protected ArrayList<HashMap<String, Object>> readResult() throws Throwable {
		// list[1] is the element count. The element type in list[0] is not checked, and a count of
		// 0 gives an empty list.
		int[] list = reader.readListBegin();
		ArrayList<HashMap<String, Object>> notebooks = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list[1]; i++) {
			notebooks.add(readStruct(NotebookParser.NOTEBOOK));
		}
		return notebooks;
	}
}
