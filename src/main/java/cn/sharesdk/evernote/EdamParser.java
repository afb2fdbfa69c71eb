/*
 * Turns the body of an EDAM reply into a Java value by reading field after field from the
 * BinaryProtocolReader, which the caller has already moved past readMessageBegin. parse loops over
 * the field headers, where field[0] is the type and field[1] the id. It passes field 0 to the
 * subclass's readResult, throws for a struct in any other field and skips everything else until
 * type 0 ends the struct. Subclasses call readStruct to flatten a result into a map.
 */
package cn.sharesdk.evernote;

import java.io.DataInputStream;
import java.util.HashMap;

/**
 * Reads the reply struct of an EDAM call, after readMessageBegin: field 0 is the result and
 * fields 1-3 are EDAM exceptions, which are thrown.
 */
abstract class EdamParser<T> {
	protected BinaryProtocolReader reader;

	EdamParser(BinaryProtocolReader reader) {
		this.reader = reader;
	}

	/** Reads the result, the value of field 0. */
	protected abstract T readResult() throws Throwable;

	/** The result, or null when the reply has none. */
	public T parse() throws Throwable {
		T result = null;
		while (true) {
			int[] field = reader.readFieldBegin();
			if (field[0] == 0) {
				// When no field 0 arrives, as for a reply without a result, null is returned.
				return result;
			} else if (field[1] == 0) {
				// The id is tested before the type, so a struct result in field 0 is read here and
				// is never thrown.
				result = readResult();
			} else if (field[0] == 12) {
				// The exception's values by field id, e.g. {1=9, 2=authenticationToken}
				throw new Throwable("EDAM exception in field " + field[1] + ": " + readStruct(null));
			} else {
				reader.skip(field[0]);
			}
		}
	}

	/**
	 * Reads a struct's bool, i32, i64 and string fields under names[id] (under the id when names
	 * is null); unnamed fields and those of other types are skipped.
	 */
	protected HashMap<String, Object> readStruct(String[] names) throws Throwable {
		HashMap<String, Object> struct = new HashMap<String, Object>();
		// Primitive values come straight from the reader's stream and strings come through
		// readString, and both move the same read position forward.
		DataInputStream input = reader.getInputStream();
		while (true) {
			int[] field = reader.readFieldBegin();
			if (field[0] == 0) {
				return struct;
			}
			String name = names == null ? String.valueOf(field[1])
					: field[1] < names.length ? names[field[1]] : null;
			// Named fields of any other type, such as nested structs or lists, are skipped as
			// well. Example with NoteParser's table: id 2 of type 11 is stored as "title", while
			// id 12 lies past the 12-entry array and is skipped.
			if (name != null && field[0] == 2) {
				struct.put(name, input.readBoolean());
			} else if (name != null && field[0] == 8) {
				struct.put(name, input.readInt());
			} else if (name != null && field[0] == 10) {
				struct.put(name, input.readLong());
			} else if (name != null && field[0] == 11) {
				struct.put(name, reader.readString());
			} else {
				reader.skip(field[0]);
			}
		}
	}
}
