/*
 * Encodes Thrift binary-protocol pieces, and each method returns a standalone byte array that the
 * caller joins in order. The sequence counter is static, so all instances share it. Call nextSeqId
 * before writeMessageBegin, which writes the counter's current value without changing it.
 */
package cn.sharesdk.evernote;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class BinaryProtocolWriter {
	private static int seqId = 0;

	public int nextSeqId() throws Throwable {
		seqId++;
		return seqId;
	}

	public byte[] writeMessageBegin(String messageName, int type) throws Throwable {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(swapStream);

		int version = 0x80010000;
		// The strict header ORs the message type into the version, so type 1 gives 0x80010001;
		// BinaryProtocolReader checks the same upper half.
		dataStream.writeInt(version | type);
		dataStream.write(writeString(messageName));
		dataStream.writeInt(seqId);

		dataStream.flush();
		dataStream.close();
		return swapStream.toByteArray();
	}

	public byte[] writeString(String s) throws Throwable {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(swapStream);

		// The length prefix counts UTF-8 bytes, not characters, so "é" gives 2.
		byte[] utf8 = s.getBytes("utf-8");
		dataStream.writeInt(utf8.length);

		dataStream.write(utf8);
		dataStream.flush();
		dataStream.close();
		return swapStream.toByteArray();
	}

	public byte[] writeFieldBegin(int type, int id) throws Throwable {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(swapStream);

		dataStream.writeByte(type);
		// writeShort keeps only the low 16 bits of id.
		dataStream.writeShort(id);

		dataStream.flush();
		dataStream.close();
		return swapStream.toByteArray();
	}

	public byte[] writeFieldStop() throws Throwable {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(swapStream);

		// A single zero byte ends a struct, and readFieldBegin on the reading side treats type 0
		// as the stop and reads no id after it.
		dataStream.writeByte(0);

		dataStream.flush();
		dataStream.close();
		return swapStream.toByteArray();
	}

	public byte[] writeListBegin(int elemType, int size) throws Throwable {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(swapStream);

		dataStream.writeByte(elemType);
		// Writes only the element type byte and a 32-bit count; the caller writes the elements
		// separately.
		dataStream.writeInt(size);

		dataStream.flush();
		dataStream.close();
		return swapStream.toByteArray();
	}

	public byte[] writeBinary(byte[] buf) throws Throwable {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(swapStream);

		dataStream.writeInt(buf.length);
		dataStream.write(buf);

		dataStream.flush();
		dataStream.close();
		return swapStream.toByteArray();
	}

	public byte[] writeI32(int i) throws Throwable {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(swapStream);

		dataStream.writeInt(i);

		dataStream.flush();
		dataStream.close();
		return swapStream.toByteArray();
	}
}
