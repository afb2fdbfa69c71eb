package stub.evernote;

import cn.sharesdk.framework.utils.OAuthHelper;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.edam.type.User;
import com.evernote.edam.userstore.PublicUserInfo;
import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TList;
import com.evernote.thrift.protocol.TMessage;
import com.evernote.thrift.protocol.TMessageType;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.protocol.TStruct;
import com.evernote.thrift.protocol.TType;
import com.evernote.thrift.transport.TTransport;
import com.mob.tools.network.KVPair;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Evernote service, run in-process on 127.0.0.1 with a free port: OAuth 1.0a
 * (/oauth, /OAuth.action, approving at once), the UserStore (/edam/user) and the first user's
 * NoteStore, kept in memory. The EDAM types and their Thrift encoding are com.evernote:evernote-api's.
 */
public class EvernoteService {
	public final List<Notebook> notebooks = new ArrayList<Notebook>();
	public final List<Note> notes = new ArrayList<Note>();
	private final String consumerKey;
	private final String consumerSecret;
	private final List<String> usernames;
	/** token -> secret, of request tokens and then of access tokens */
	private final HashMap<String, String> secrets = new HashMap<String, String>();
	private final HashMap<String, String> callbacks = new HashMap<String, String>();
	private final HashMap<String, String> verifiers = new HashMap<String, String>();
	private final List<String> accessTokens = new ArrayList<String>();
	private final HttpServer server;

	/** The first user is the one who signs in; the others have public info only. */
	public EvernoteService(String consumerKey, String consumerSecret, String... usernames)
			throws IOException {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.usernames = Arrays.asList(usernames);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/oauth", ex -> answer(ex, oauth(ex)));
		server.createContext("/OAuth.action", this::approve);
		server.createContext("/edam/user", ex -> answer(ex, thrift(ex.getRequestBody())));
		server.createContext("/shard/s1/notestore", ex -> answer(ex, thrift(ex.getRequestBody())));
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(body == null ? 401 : 200, body == null ? -1 : body.length);
		if (body != null) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	/** Request token, or access token for a verifier it issued; null when the request is refused. */
	private synchronized byte[] oauth(HttpExchange ex) throws IOException {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		ArrayList<KVPair<String>> oauthPairs = pairs(header.substring(6).replace("\"", ""), ", ");
		ArrayList<KVPair<String>> params = pairs(new String(ex.getRequestBody().readAllBytes(),
				"utf-8"), "&");
		HashMap<String, String> oauth = new HashMap<String, String>();
		for (KVPair<String> p : oauthPairs) {
			oauth.put(p.name, p.value);
		}
		for (KVPair<String> p : params) {
			oauth.put(p.name, p.value);
		}
		String token = oauth.get("oauth_token");
		try {
			if (!consumerKey.equals(oauth.get("oauth_consumer_key")) || !oauth.get("oauth_signature")
					.equals(OAuthHelper.sign(baseUrl() + "/oauth", oauthPairs, params, consumerSecret,
							token == null ? null : secrets.get(token)))) {
				return null;
			}
		} catch (Throwable t) {
			throw new IOException(t);
		}
		String newToken = UUID.randomUUID().toString().replace("-", "");
		String secret = UUID.randomUUID().toString().replace("-", "");
		if (token == null) {
			secrets.put(newToken, secret);
			callbacks.put(newToken, oauth.get("oauth_callback"));
			return ("oauth_token=" + newToken + "&oauth_token_secret=" + secret
					+ "&oauth_callback_confirmed=true").getBytes("utf-8");
		}
		String verifier = oauth.get("oauth_verifier");
		if (verifier == null || !verifier.equals(verifiers.remove(token))) {
			return null;
		}
		newToken = "S=s1:U=1:" + newToken;
		secrets.put(newToken, "");
		accessTokens.add(newToken);
		return ("oauth_token=" + encode(newToken) + "&oauth_token_secret="
				+ "&edam_shard=s1&edam_userId=1&edam_expires=" + (System.currentTimeMillis() + 86400000L)
				+ "&edam_noteStoreUrl=" + encode(baseUrl() + "/shard/s1/notestore")
				+ "&edam_webApiUrlPrefix=" + encode(baseUrl() + "/shard/s1/")).getBytes("utf-8");
	}

	/** The user approves at once: redirects to the callback with a verifier. */
	private synchronized void approve(HttpExchange ex) throws IOException {
		String token = ex.getRequestURI().getQuery().replace("oauth_token=", "");
		if (!callbacks.containsKey(token)) {
			answer(ex, null);
			return;
		}
		String verifier = UUID.randomUUID().toString().replace("-", "");
		verifiers.put(token, verifier);
		ex.getResponseHeaders().add("Location", callbacks.remove(token) + "?oauth_token=" + token
				+ "&oauth_verifier=" + verifier);
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	/** Answers one UserStore or NoteStore call: field 1 of its arguments is a token or a name. */
	private synchronized byte[] thrift(final InputStream body) throws IOException {
		final ByteArrayOutputStream reply = new ByteArrayOutputStream();
		TBinaryProtocol in = new CheckedProtocol(new StreamTransport(body, null));
		TBinaryProtocol out = new TBinaryProtocol(new StreamTransport(null, reply));
		try {
			TMessage call = in.readMessageBegin();
			TBase<?> struct = "createNote".equals(call.name) ? new Note()
					: "createNotebook".equals(call.name) ? new Notebook() : null;
			String arg = null;
			for (TField f = in.readFieldBegin(); f.type != TType.STOP; f = in.readFieldBegin()) {
				if (f.id == 1) {
					arg = in.readString();
				} else if (f.id == 2 && struct != null) {
					struct.read(in);
				} else {
					TProtocolUtil.skip(in, f.type);
				}
			}
			out.writeMessageBegin(new TMessage(call.name, TMessageType.REPLY, call.seqid));
			out.writeStructBegin(new TStruct());
			try {
				TBase<?> result = call(call.name, arg, struct);
				if (result == null) {
					out.writeFieldBegin(new TField("success", TType.LIST, (short) 0));
					out.writeListBegin(new TList(TType.STRUCT, notebooks.size()));
					for (Notebook nb : notebooks) {
						nb.write(out);
					}
				} else {
					out.writeFieldBegin(new TField("success", TType.STRUCT, (short) 0));
					result.write(out);
				}
			} catch (EDAMUserException e) {
				out.writeFieldBegin(new TField("userException", TType.STRUCT,
						(short) ("getPublicUserInfo".equals(call.name) ? 3 : 1)));
				e.write(out);
			} catch (EDAMNotFoundException e) {
				out.writeFieldBegin(new TField("notFoundException", TType.STRUCT, (short) 1));
				e.write(out);
			}
			out.writeFieldStop();
		} catch (Exception e) {
			throw new IOException(e);
		}
		return reply.toByteArray();
	}

	/** The result of the call, or null for listNotebooks, whose result is the notebooks. */
	private TBase<?> call(String name, String arg, TBase<?> struct) throws Exception {
		if ("getPublicUserInfo".equals(name)) {
			if (!usernames.contains(arg)) {
				EDAMNotFoundException e = new EDAMNotFoundException();
				e.setIdentifier("User.username");
				e.setKey(arg);
				throw e;
			}
			PublicUserInfo info = new PublicUserInfo(usernames.indexOf(arg) + 1, "s1");
			info.setPrivilege(PrivilegeLevel.NORMAL);
			info.setUsername(arg);
			info.setNoteStoreUrl(baseUrl() + "/shard/s1/notestore");
			return info;
		}
		// Every access token issued here is accepted while the service runs, because edam_expires
		// is never checked. The real service rejects an expired token with EDAMUserException
		// AUTH_EXPIRED.
		if (!accessTokens.contains(arg)) {
			EDAMUserException e = new EDAMUserException(EDAMErrorCode.INVALID_AUTH);
			e.setParameter("authenticationToken");
			throw e;
		}
		long now = System.currentTimeMillis();
		if ("getUser".equals(name)) {
			User user = new User();
			user.setId(1);
			user.setUsername(usernames.get(0));
			user.setName("User " + usernames.get(0));
			user.setEmail(usernames.get(0) + "@example.com");
			user.setPrivilege(PrivilegeLevel.NORMAL);
			user.setShardId("s1");
			user.setActive(true);
			return user;
		} else if ("listNotebooks".equals(name)) {
			// A real account always has a default notebook, so the real listNotebooks is never
			// empty. Here the list holds only the notebooks made through createNotebook, and it
			// starts empty.
			return null;
		} else if ("createNotebook".equals(name)) {
			// The real service rejects a new notebook whose name is already taken with
			// DATA_CONFLICT. This keeps duplicate names and does not check the name at all.
			Notebook nb = (Notebook) struct;
			nb.setGuid(UUID.randomUUID().toString());
			nb.setServiceCreated(now);
			notebooks.add(nb);
			return nb;
		}
		// The real createNote rejects a note that lacks a valid title or whose content fails ENML
		// validation, raising EDAMUserException. Here the note is kept as sent, with only a guid,
		// a creation time and contentLength added. A note with no content ends in an IOException
		// rather than an EDAM error.
		Note note = (Note) struct;
		note.setGuid(UUID.randomUUID().toString());
		note.setCreated(now);
		note.setContentLength(note.getContent().length());
		notes.add(note);
		return note;
	}

	private static ArrayList<KVPair<String>> pairs(String text, String separator)
			throws IOException {
		ArrayList<KVPair<String>> pairs = new ArrayList<KVPair<String>>();
		for (String p : text.split(separator)) {
			String[] kv = p.split("=", 2);
			pairs.add(new KVPair<String>(URLDecoder.decode(kv[0], "utf-8"),
					URLDecoder.decode(kv[1], "utf-8")));
		}
		return pairs;
	}

	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s, "utf-8");
	}

	/** Reads a request, refusing a list whose elements are read as structs but declared otherwise. */
	private static class CheckedProtocol extends TBinaryProtocol {
		/** The element type of each list or struct being read, innermost first */
		private final ArrayDeque<Byte> containers = new ArrayDeque<Byte>();

		CheckedProtocol(TTransport transport) {
			super(transport);
		}

		public TList readListBegin() throws TException {
			TList list = super.readListBegin();
			containers.push(list.elemType);
			return list;
		}

		public void readListEnd() {
			containers.pop();
		}

		public TStruct readStructBegin() {
			if (!containers.isEmpty() && containers.peek() != TType.STRUCT) {
				throw new IllegalStateException("list of type " + containers.peek() + " read as structs");
			}
			containers.push(TType.STRUCT);
			return super.readStructBegin();
		}

		public void readStructEnd() {
			containers.pop();
		}
	}

	/** A Thrift transport over a request's body or a reply's buffer. */
	private static class StreamTransport extends TTransport {
		private final InputStream in;
		private final OutputStream out;

		StreamTransport(InputStream in, OutputStream out) {
			this.in = in;
			this.out = out;
		}

		public boolean isOpen() {
			return true;
		}

		public void open() {
		}

		public void close() {
		}

		public int read(byte[] buf, int off, int len) {
			try {
				return in.read(buf, off, len);
			} catch (IOException e) {
				return -1;
			}
		}

		public void write(byte[] buf, int off, int len) {
			try {
				out.write(buf, off, len);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
