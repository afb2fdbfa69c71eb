/*
 * Decodes Thrift binary-protocol replies from a stream. setInputStream must run first, because it
 * wraps the stream and fixes the sequence id that readMessageBegin expects in the reply header.
 * readStruct then walks the result fields, and skip consumes any value recursively by its type
 * code. Every length-prefixed read goes through readFixed, which rejects negative sizes.
 */
package cn.sharesdk.evernote;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class BinaryProtocolReader {
	private DataInputStream input;
	private int seqId;

	public void setInputStream(InputStream input, int seqId) throws Throwable {
		this.input = new DataInputStream(input);
		this.seqId = seqId;
	}
	/**
	 * Read the beginning of a Thrift RPC Message.
	 */
	public int readMessageBegin() throws Throwable {
		// A negative first int is a strict header: its top half is the version and its low byte is
		// the message type, so 0x80010002 gives version 0x80010000 and type 2. A non-negative int
		// is the older form, where it is the length of the method name.
		int length = input.readInt();
		if (length < 0) {
			int correctVersion = 0x80010000;
			int version = length & 0xffff0000;
			if (version != correctVersion) {
				throw new Throwable("Bad version in readMessageBegin");
			}
			// The method name is read only to advance the stream and is never checked.
			readString();
			byte type = (byte) (length & 0xff);
			int seqid = input.readInt();
			// In both header forms, a sequence id that differs from the one given to
			// setInputStream is refused.
			if (seqId != seqid) {
				throw new Throwable("checkVersion failed: out of sequence " +
					"response");
			}
			return type;
		} else {
			readStringBody(length);
			byte type = input.readByte();
			int seqid = input.readInt();
			if (seqId != seqid) {
				throw new Throwable("checkVersion failed: out of sequence " +
					"response");
			}
			return type;
		}
	}

	public String readString() throws Throwable {
		int size = input.readInt();
		return readStringBody(size);
	}

	private String readStringBody(int size) throws Throwable {
		byte[] buf = readFixed(size);
		return new String(buf, "UTF-8");
	}

	private byte[] readFixed(int size) throws Throwable {
		if (size < 0) {
			throw new Throwable("Negative length: " + size);
		}
		// The buffers start at no more than 8192 bytes and grow only as bytes arrive, so 20000
		// bytes are read as 8192, 8192 and 3616. readFully throws if the stream ends early.
		int chunkSize = Math.min(size, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = size;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			input.readFully(chunk, 0, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public String readStruct() throws Throwable {
		String message = null;
		while (true) {
			// Fields repeat until the stop type 0. Field 1 as a string (type 11) becomes the
			// result, and a later duplicate overwrites it. Field 2 as an i32 (type 8) is read and
			// dropped, and anything else is skipped. The result is null when no string field 1
			// arrives.
			int[] field = readFieldBegin();
			if (field[0] == 0) {
				break;
			}
			switch (field[1]) {
				case 1:
					if (field[0] == 11) {
						message = readString();
					} else {
						skip(field[0]);
					}
					break;
				case 2:
					if (field[0] == 8) {
						input.readInt();
					} else {
						skip(field[0]);
					}
					break;
				default: skip(field[0]);
			}
		}
		return message;
	}

	public int[] readFieldBegin() throws Throwable {
		// The stop marker carries no id, so the short is read only when the type is nonzero.
		int type = input.readByte();
		int id = 0;
		if (type != 0) {
			id = input.readShort();
		}
		return new int[] {type, id};
	}

	/**
	 * Skips a value of the given Thrift type code.
	 */
	public void skip(int type) throws Throwable {
		// Codes are Thrift type numbers: 2 bool, 3 byte, 4 double, 6 i16, 8 i32, 10 i64, 11
		// string, 12 struct, 13 map, 14 set, 15 list. Any other code consumes nothing.
		switch (type) {
			case 2:
				input.readBoolean();
				break;
			case 3:
				input.readByte();
				break;
			case 4:
				input.readDouble();
				break;
			case 6:
				input.readShort();
				break;
			case 8:
				input.readInt();
				break;
			case 10:
				input.readLong();
				break;
			case 11:
				readBytes();
				break;
			case 12: {
				while (true) {
					int[] field = readFieldBegin();
					if (field[0] == 0) {
						break;
					}
					skip(field[0]);
				}
				break;
			}
			case 13: {
				int[] map = readMapBegin();
				// A map header is {keyType, valueType, count}, and each entry skips a key and then
				// its value.
				for (int i = 0; i < map[2]; i++) {
					skip(map[0]);
					skip(map[1]);
				}
				break;
			}
			case 14: {
				int[] set = readSetBegin();
				for (int i = 0; i < set[1]; i++) {
					skip(set[0]);
				}
				break;
			}
			case 15: {
				int[] list = readListBegin();
				for (int i = 0; i < list[1]; i++) {
					skip(list[0]);
				}
				break;
			}
		}
	}

	private byte[] readBytes() throws Throwable {
		int size = input.readInt();
		return readFixed(size);
	}

	public int[] readListBegin() throws Throwable {
		// List and set headers are returned as {elementType, count}.
		int type = input.readByte();
		int size = input.readInt();
		return new int[] {type, size};
	}

	public int[] readMapBegin() throws Throwable {
		int type0 = input.readByte();
		int type1 = input.readByte();
		int size = input.readInt();
		return new int[] {type0, type1, size};
	}

	public int[] readSetBegin() throws Throwable {
		int type = input.readByte();
		int size = input.readInt();
		return new int[] {type, size};
	}

	/**
	 * Read a byte[] from the wire.
	 */
	public byte[] readBinary() throws Throwable {
		int size = input.readInt();
		return readFixed(size);
	}

	DataInputStream getInputStream() {
		return input;
	}
}
