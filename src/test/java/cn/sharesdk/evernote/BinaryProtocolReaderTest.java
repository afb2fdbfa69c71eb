/*
 * Feeds hand-written reply bytes to BinaryProtocolReader. Each test writes into one shared buffer,
 * and reader then builds a reader over a copy of that buffer with the sequence id the caller
 * expects. The tests cover rejected headers, the message of an exception reply, and skipping
 * nested values.
 */
package cn.sharesdk.evernote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class BinaryProtocolReaderTest {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);

	private BinaryProtocolReader reader(int seqId) throws Throwable {
		BinaryProtocolReader reader = new BinaryProtocolReader();
		reader.setInputStream(new ByteArrayInputStream(bytes.toByteArray()), seqId);
		return reader;
	}

	/**
	 * Writes a message header: the version-and-type word, the method name after its length, then
	 * the sequence id.
	 */
	private void header(int versionAndType, int seqId) throws Throwable {
		out.writeInt(versionAndType);
		out.writeInt(4);
		out.writeBytes("call");
		out.writeInt(seqId);
	}

	private void expectFailure(BinaryProtocolReader reader, String message) {
		try {
			reader.readMessageBegin();
			fail();
		} catch (Throwable t) {
			assertEquals(message, t.getMessage());
		}
	}

	@Test
	public void headersWithBadVersionOrSequenceFail() throws Throwable {
		header(0x80020002, 1);
		expectFailure(reader(1), "Bad version in readMessageBegin");
		// The buffer is emptied so that the second header is read on its own.
		bytes.reset();
		header(0x80010002, 2);
		// A good version with sequence 2, when 1 is expected, is refused.
		expectFailure(reader(1), "checkVersion failed: out of sequence response");
	}

	@Test
	public void exceptionReplyGivesItsMessage() throws Throwable {
		header(0x80010003, 5);
		out.write(new byte[] {11, 0, 1, 0, 0, 0, 4});
		out.writeBytes("oops");
		out.write(new byte[] {8, 0, 2, 0, 0, 0, 1, 0});
		BinaryProtocolReader reader = reader(5);

		// readMessageBegin returns the message type from the header, 3 here, and readStruct then
		// gives the exception's message text.
		assertEquals(3, reader.readMessageBegin());
		assertEquals("oops", reader.readStruct());
	}

	@Test
	public void skipPassesNestedStructsListsAndMaps() throws Throwable {
		// struct { 1: struct { 1: list<i32> [7, 8] }, 2: map<string, i64> {"k": 9} }, then i32 42
		out.write(new byte[] {12, 0, 1, 15, 0, 1, 8, 0, 0, 0, 2, 0, 0, 0, 7, 0, 0, 0, 8, 0});
		out.write(new byte[] {13, 0, 2, 11, 10, 0, 0, 0, 1, 0, 0, 0, 1, 'k', 0, 0, 0, 0, 0, 0, 0, 9, 0});
		out.writeInt(42);
		BinaryProtocolReader reader = reader(0);

		reader.skip(12);
		// Reading 42 right after skip proves that every nested byte was consumed.
		assertEquals(42, reader.getInputStream().readInt());
	}
}
