/*
 * Wraps one piece of note content and offers static helpers that hash a stream with MD5 and turn
 * that hash into an ENML en-media tag.
 */
package cn.sharesdk.evernote;

import java.io.InputStream;
import java.security.MessageDigest;

/** 笔记内容封装类 */
public class NoteContent<T> {
	/**
	 * buildContent handles a String as text and a File as an attached resource.
	 */
	public T value;

	/** 根据流计算md5的值 */
	public static byte[] computeMd5(InputStream input) throws Throwable {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] buffer = new byte[1024];
		// Reads until end of stream but does not close it, so the caller must close it.
		int len = input.read(buffer);
		while (len != -1) {
			digest.update(buffer, 0, len);
			len = input.read(buffer);
		}
		return digest.digest();
	}

	/** 根据二进制符号通知符串，构造符合XML文档的媒体标签串 */
	public static String buildMediaTag(byte[] hash, String mime) {
		StringBuilder tag = new StringBuilder();
		tag.append("<en-media hash=\"")
		.append(toHex(hash)) // hash
		.append("\" type=\"")
		.append(mime) // mime
		.append("\"/>");

		return tag.toString();
	}

	/** 将二进制转换成HEX */
	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking turns a signed byte into 0 to 255, and padding keeps two digits. For
			// example, -1 becomes "ff" and 10 becomes "0a", so a 16-byte MD5 gives 32 characters.
			int v = b & 0xff;
			if (v < 0x10) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}
}
