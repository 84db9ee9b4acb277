/*
 * Queues network jobs from the UI and runs them one at a time on one background thread. Each job
 * becomes calls to a JSON-over-HTTP social API, and the parsed replies are left in shared static
 * fields for the screens to read. start() inserts an Object[3] task (mode, priority, param) into
 * the priority-ordered tasks Vector and starts the worker thread on first use; run() takes the
 * head task and hands it to process(), which picks a handler by mode. Handlers build a method
 * string and call getResults(), which prepares and signs the URL, downloads it, picks up any
 * access token, parses the reply into result, and handles captcha and retry codes. Handlers then
 * read result and set latestInfo, messageTo and nextGameState, while user ids found in replies are
 * batched through needUser() and getUsersInfo() into the users table.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * All state and all handlers are static. The Runnable instance exists only as the body of the
 * single worker thread that start() creates.
 */
public class Connect extends BaseClass implements Runnable {

	/**
	 * Each element is Object[]{Integer mode, Integer priority, String param}, kept in ascending
	 * priority value so the head runs first; guarded by the Connect.class lock in start() and
	 * run().
	 */
	private static Vector tasks;
	
	/**
	 * Set once by the first start() call so only one worker thread is ever created; nothing shown
	 * resets it.
	 */
	private static boolean started;

	/**
	 * Access token taken from any reply that contains an access_token field. prepareURL appends it
	 * to every API URL, and while it is null the concatenation writes the text "null".
	 */
	private static String TOKEN = null;
	private static final String serverUrl = "https://api.vk.com/";
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String APP_SPECIAL_KEY = "YOUR_APP_SPECIAL_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	/**
	 * When non-null, prepareURL adds sid and a sig parameter to each request; login2 sets it from
	 * the "sid" field of the login reply.
	 */
	protected static String sessionKey;
	/**
	 * Null selects APP_SECRET as the signing key in getSignature; otherwise this secret is used
	 * and userID is prefixed to the signed string.
	 */
	private static String sessionSecret;
	/**
	 * prepareURL appends this with captchaKey while it is non-null; getResults clears it after
	 * each reply, so the pair goes out only on the request that follows the prompt.
	 */
	private static String captchaSid;
	private static String captchaKey;

 	/**
 	 * Name of the application property whose value is the URL of the manifest that checkForUpdate
 	 * downloads.
 	 */
 	public static String updateParam = "Update-URL";
	/**
	 * Stays null until checkForUpdate runs. After that it is the installed or newer version, or ""
	 * when the download failed; any non-null value stops further checks.
	 */
	public static String nextVersion;

	// pagination constants
	public final static String OFFSET = "&offset=";
	/**
	 * Handlers treat a param containing OFFSET as a request for a further page, and addItemsToList
	 * parses the number that follows it.
	 */
	public final static String OFFSET_ = "?offset=";
	/**
	 * Page size appended to list requests; the underscore variant starts the query when the method
	 * string has no '?' yet.
	 */
	private static String LOAD_LIMIT = "&count=20";
	private static String LOAD_LIMIT_ = "?count=20";
	/**
	 * Parsed reply of the most recent getResults call: a Hashtable, a Vector or a String. Every
	 * call overwrites it, so a handler must read what it needs before issuing the next request.
	 */
	private static Object result;

	/**
	 * Set while a priority-0 task is queued or running, so the UI can show a wait indicator; the
	 * worker clears it after each task.
	 */
	public static boolean waitAnimation = false;

	/**
	 * Size of the char buffer used for each read in downloadHTTPS; 256 * 1024 chars per read.
	 */
	private static final int BUF_SIZE = 256 * 1024;

	/**
	 * getResults sends URLs containing this endpoint as they are, without prepareURL, and marks
	 * authorize as true.
	 */
	private static final String VK_LOGIN_URL = "https://oauth.vk.com/token";

	private static final String VK_LOGIN_GRANT_TYPE = "password";

	private static final String VK_LOGIN_CLIENT_ID = "YOUR_APP_ID";

	private static final String VK_LOGIN_CLIENT_SECRET = "YOUR_APP_SECRET";
	
	private static final String VK_LOGIN_SCOPE = "131071";

	static private String AccessToken = "";

	static private String CaptchaSID = "";

	static private String CaptchaURL = "";

	static private final String HEXSTR = "0123456789ABCDEF";
	/**
	 * Digits for percent-encoding in URLEncode; a nibble is used as an index, e.g. 10 gives 'A'.
	 */
	static private final char[] HEX = HEXSTR.toCharArray();
	/**
	 * Characters URLEncode copies unchanged; any other byte becomes %XX.
	 */
	static private final String URL_UNRESERVED = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_.~";

	private static final String USER_AGENT = "VK";

	/**
	 * Task mode values dispatched in process(). start() merges queued MODE_DELETE_MSG tasks and
	 * drops duplicate MODE_GET_PHOTO tasks.
	 */
	public final static int MODE_LOGIN           =  1;
	public final static int MODE_GET_MAIN_INFO   =  2;
	public final static int MODE_SET_STATUS      =  3;
	public final static int MODE_POST_ON_WALL    =  4;
	public final static int MODE_SEND_MESSAGE    =  5;
	public final static int MODE_GET_MESSAGES    =  6;
	public final static int MODE_GET_PHOTO       =  7;
	public final static int MODE_DELETE_MSG      =  8;
	public final static int MODE_DELETE_FRIEND   =  9;
	public final static int MODE_MARK_READ       = 10;
	public final static int MODE_UPLOAD_PHOTO    = 11;
	public final static int MODE_REFRESH         = 12;
	public final static int MODE_TOUCH           = 13;
	public final static int MODE_UPDATE          = 14;
	public final static int MODE_LIKE            = 15;
	public final static int MODE_DONT_LIKE       = 16;
	public final static int MODE_SEND_COMMENT    = 17;
	public final static int MODE_VIEW_LIKES      = 18;
	public final static int MODE_VIEW_COMMENTS   = 19;
	public final static int MODE_DIALOGS         = 20;
	public final static int MODE_FRIENDS         = 21;	
	public final static int MODE_NEWS            = 22;	
	public final static int MODE_COUNT_PHOTOS    = 23; // load photo tags count	
	public final static int MODE_PHOTOS          = 24; // load photos from album	
	public final static int MODE_ALBUMS          = 25; // load albums
	public final static int MODE_ADD_FRIEND      = 26; // add friend	
	public final static int MODE_VIEW_PHOTO		 = 27; // load photo in big size	
	public final static int MODE_ADD_ALBUM		 = 28; // add photo album
	public final static int MODE_FRIENDS_REQUESTS= 29; // load new friends
	public final static int MODE_LINKED_USERS	 = 30;
	public final static int MODE_REGISTER        = 31; // register new user
	public final static int MODE_CONFIRM_REGISTRATION = 32; // confirm registration
	

	/**
	 * True until a reply carrying an access token arrives, and set back to true for token-endpoint
	 * requests and captcha prompts. While it is true, process() does not show the network error
	 * screen for error code "5".
	 */
	private static boolean authorize = true;
	
	/**
	 * User ids waiting for a batched profile request; needUser fills it and getUsersInfo empties
	 * it.
	 */
	private static Vector usersToLoad = new Vector();

	
	/**
	 * Foreground call: priority 0 turns on the wait indicator, and the param is null.
	 */
	public static void start(int mode) {
		start(mode, 0, null);
	}
	
	/**
	 * Synchronized on Connect.class, the lock run() holds while removing the head task, so
	 * inserting and removing never overlap. A lower priority value runs sooner.
	 */
	public static synchronized void start(int mode, int priority, String param) {
		// Set here, before the worker picks the task up, so the indicator shows at once.
		if (priority==0) waitAnimation = true;

		if (!started) {
			tasks = new Vector();
			started = true;
			
			(new Thread(new Connect())).start();
		}
		int i;
		// A queued delete absorbs the new ids: queuing "12" and then "15" leaves one task with
		// param "12,15", which becomes a single messages.delete call.
		if (mode==MODE_DELETE_MSG) {
			for (i=0; i<tasks.size() && mode!=((Integer)((Object[])tasks.elementAt(i))[0]).intValue(); ++i)
				;
			if (i<tasks.size()) {
				((Object[])tasks.elementAt(i))[2] = ((Object[])tasks.elementAt(i))[2] + "," + param;
				return;
			}
		}
		// An identical image URL already queued makes the new request a no-op. param must be
		// non-null here because compareTo is called on it.
		if (mode==MODE_GET_PHOTO) {
			for (i=0; i<tasks.size()
					&& (mode!=((Integer)((Object[])tasks.elementAt(i))[0]).intValue()
					|| param.compareTo((String)((Object[])tasks.elementAt(i))[2])!=0); ++i)
				;
			if (i<tasks.size()) return;
		} 

		// add new task according to it's priority
		for (i=0; i<tasks.size() && priority>((Integer)((Object[])tasks.elementAt(i))[1]).intValue(); ++i)
			;
		// The loop above stopped at the first task whose priority is not lower than the new one.
		// Inserting there puts the new task ahead of older tasks of equal priority: with queued
		// priorities [0,1,1], a new priority-1 task goes to index 1.
		Object[] task = new Object[3];
		task[0] = new Integer(mode);
		task[1] = new Integer(priority);
		task[2] = param;

		tasks.insertElementAt(task, i);
	}

	/**
	 * Worker loop; it ends only when Application.exiting becomes true.
	 */
	public void run() {
		while (!Application.exiting) {
			// size() is read outside the lock, but only this thread removes tasks, so the queue
			// cannot become empty between this check and the removal.
			if (tasks.size()>0) {
				Object task;
				synchronized (Connect.class) {
					task = tasks.elementAt(0);
					tasks.removeElement(task);
				}
				// Runs outside the lock, so start() can queue more tasks while a request is in
				// progress.
				process(task);
				waitAnimation=false;
			} 
			// Polls every 20 ms when idle instead of waiting on a monitor.
			Thread.yield();
			try { Thread.sleep(20); } catch (Exception e) {};
		}
	}

	/**
	 * Returns the response text, or null when any step throws. With post set and a '?' in the URL,
	 * the query string is moved into a form-encoded POST body; otherwise a GET is sent.
	 */
	public static String downloadHTTPS(String url, boolean post) {
		// Logs only the part of the URL before '?', keeping parameters such as credentials out of
		// the log.
		System.out.println("Connecting to " + (url == null || url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'))));
		String body = null;
		HttpConnection connection = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		byte[] requestBody = null;
		try {
			if (post && url != null) {
				int ch = url.indexOf('?');
				if (ch>0) {
					requestBody = url.substring(ch+1).getBytes("utf-8");
					url = url.substring(0, ch);
				}
			}
			connection = (HttpConnection) Connector.open(url);
			if (requestBody != null) {
				connection.setRequestMethod(HttpConnection.POST);
				connection.setRequestProperty("User-Agent", USER_AGENT);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestProperty("Content-Length", ""+requestBody.length);
				OutputStream out = connection.openOutputStream();
				out.write(requestBody);
				out.close();
			} else {
				connection.setRequestMethod(HttpConnection.GET);
				connection.setRequestProperty("User-Agent", USER_AGENT);
			}
			inputStream = connection.openInputStream();
			isr = new InputStreamReader(inputStream);
			StringBuffer page = new StringBuffer();
			// A 401 body is read as well as a 200 body so error JSON can still be parsed. Any
			// other status gives an empty string rather than null.
			if (connection.getResponseCode() == HttpConnection.HTTP_OK
					|| connection.getResponseCode() == HttpConnection.HTTP_UNAUTHORIZED) {
				char[] buffer = new char[BUF_SIZE];
				int rc;
				while ((rc = isr.read(buffer, 0, buffer.length)) != -1) {
					page.append(buffer, 0, rc);
				}
			}
			// Turns the text into default-encoding bytes and decodes those bytes as UTF-8.
			body = new String(page.toString().getBytes(), "UTF-8");
		} catch (Exception e) {
			body = null;
		}
		// Each close is wrapped separately, so a null stream or connection left by an early
		// failure only raises an exception that is ignored.
		try { isr.close(); } catch (Exception ignored) {}
		try { inputStream.close(); } catch (Exception ignored) {}
		try { connection.close(); } catch (Exception ignored) {}
		return body;
	}
	
	/**
	 * Returns the raw body, or null when the connection, the write or the read fails; exceptions
	 * are caught here rather than thrown to the caller.
	 */
	public static byte[] download(String url, boolean post) throws Exception {
		HttpConnection conn = null;
		InputStream is = null;
		byte[] data;
		byte[] body = null;
		if (post) {
			int ch = url.indexOf('?');
			if (ch>0) {
				body = url.substring(ch+1).getBytes("utf-8");
				url = url.substring(0, ch+1);
			}
		}
		try {
			conn = (HttpConnection) Connector.open(url);
			if (body != null) {
				conn.setRequestMethod(HttpConnection.POST);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", ""+body.length);
				OutputStream out = conn.openOutputStream();
				out.write(body);
				out.close();
				// Only the POST path checks the status. A GET returns whatever body the server
				// sends.
				if (conn.getResponseCode()!=HttpConnection.HTTP_OK) {
					throw new Exception();
				}
			}
			is = conn.openInputStream();
			byte[] buf = new byte[1024];
			int len=1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// len starts at 1 to enter the loop; a read result of -1 or 0 ends it.
			while (len>0) {
				len = is.read(buf);
				if (len>0) baos.write(buf, 0, len);
			}
			data = baos.toByteArray();
		} catch (Exception e) {
			data = null;
		}
		try {
			is.close();
		} catch (Exception e) {}
		try {
			conn.close();
		} catch (Exception e) {}
		return data;
	}
	
	public static boolean writeFile(String url, byte[] data) {
		if (!url.startsWith("file:///")) url = "file:///" + url;
		FileConnection conn = null;
		OutputStream out = null;
		boolean result;
		try {
			conn = (FileConnection)Connector.open(url, Connector.READ_WRITE);
			if (!conn.exists()) {
				FileConnection folder = (FileConnection)Connector.open(url.substring(0, url.lastIndexOf('/')), Connector.READ_WRITE);
				if (!folder.exists()) folder.mkdir();
				folder.close();
				conn.create();
			}
			out = conn.openOutputStream();
			out.write(data);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		try {
			out.close();
		} catch (Exception e) {}
		try {
			conn.close();
		} catch (Exception e) {}
		return result;
	}

	/**
	 * Reads the whole file into memory and returns null on any failure. Unlike writeFile, the URL
	 * is used exactly as given.
	 */
	private static byte[] loadFile(String url) throws Exception {
		FileConnection conn = null;
		InputStream is = null;
		byte[] data;
		try {
			conn = (FileConnection)Connector.open(url, Connector.READ);
			is = conn.openInputStream();
			byte[] buf = new byte[1024];
			int len=1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while (len>0) {
				len = is.read(buf);
				if (len>0) baos.write(buf, 0, len);
			}
			data = baos.toByteArray();
		} catch (Exception e) {
			data = null;
		}
		try {
			is.close();
		} catch (Exception e) {}
		try {
			conn.close();
		} catch (Exception e) {}
		return data;
	}
	/**
	 * Recursive parser. Returns a Hashtable for objects, a Vector for arrays, and a String for
	 * strings, numbers and literals, which are never converted to numbers.
	 */
	public static Object parseJSON(String json) throws Exception {
		// response can be of two forms:
		// new old 
		// {"response":[-1]} [-1] 
		// {"error":{"error_code":""}}  
		String test="{\"response\":";
		// Strips the wrapper prefix and the final '}'. {"response":[-1]} becomes "[-1]" and then a
		// Vector holding "-1". The error wrapper is unwrapped the same way, so the error object
		// itself becomes result and getInfo("error_code") can read it.
		if (json.startsWith(test)) return parseJSON(json.substring(test.length(), json.length()-1));
		test = "{\"error\":";
		if (json.startsWith(test)) return parseJSON(json.substring(test.length(), json.length()-1));
		
		// A value of one character, such as the digit 5, is returned as is.
		if (json.length()<2) return json;
		// start parsing of json message
		char startDelimiter = json.charAt(0);
		char endDelimiter = json.charAt(json.length()-1);
		if ((startDelimiter=='{' && endDelimiter!='}')
				|| (startDelimiter=='[' && endDelimiter!=']')
				|| (startDelimiter=='"' && endDelimiter!='"'))
			throw new Exception("Wrong JSON delimiters "+json);
		// json is a simple string
		if (startDelimiter=='"') {
			// String values: the quotes are removed, then line breaks and HTML entities are
			// decoded before backslashes are dropped.
			json = json.substring(1, json.length()-1);
			// decode json characters
			json = replaceParameter(json, "<br>", "\n");
			json = replaceParameter(json, "\\n", "\n");
			json = replaceParameter(json, "&amp;", "&");
			json = replaceParameter(json, "&lt;", "<");
			json = replaceParameter(json, "&gt;", ">");
			json = replaceParameter(json, "&quot;", "\"");
			json = replaceParameter(json, "&#39;", "'");
			// remove screening symbols
			for (int i=0; i<json.length(); ++i) {
				if (json.charAt(i)=='\\')
					json = json.substring(0, i) + json.substring(i+1);
			}
			return json;
		} else if (startDelimiter!='{' && startDelimiter!='[') {
			return json;
		}
		// json is an object or an array
		int level = 0;
		boolean isObject = startDelimiter=='{';
		int from = 1;
		int to = json.length()-1;
		char nextDelimiter = isObject? ':' : ',';
		char ch;
		// quote flips on each unescaped '"'. control records that the previous character was a
		// backslash, so an escaped quote does not end the string.
		boolean quote = false;
		boolean control = false;
		String key = null;
		Vector array = null;
		Hashtable object = null;
		if (isObject) object = new Hashtable();
		else array = new Vector();
		while (from<to) {
			// ignore spaces
			while (from<to-1 && json.charAt(from)==' ') ++from;
			int next = from;
			quote = false;
			while (next<to && (quote || level>0 || json.charAt(next)!=nextDelimiter)) {
				ch = json.charAt(next);
				if (!control) {
					if (ch=='\\') control = true;
					if (ch=='"') quote = !quote;
				} else control = false;
				if (!quote) {
					if (ch=='{' || ch=='[') ++level;
					else if (ch=='}' || ch==']') --level;
				}
				++next;
			}
			// Ending inside quotes or with unclosed brackets means the input is malformed for this
			// scanner.
			if (quote || level>0)
				throw new Exception("Wrong JSON content "+json.substring(from, next));
			if (isObject && key==null) {
				// Keys drop their first and last characters, assumed to be quotes. In
				// {"a":1,"b":[2,3]} the keys are "a" and "b", and "b" maps to a Vector of "2" and
				// "3".
				key = json.substring(from+1, next-1);
				nextDelimiter = ',';
			} else {
				Object param = parseJSON(json.substring(from, next));
				if (isObject) {
					object.put(key, param);
					key = null;
					nextDelimiter = ':';
				} else {
					// An empty slot, as in "[1,]", is skipped. "[]" never enters the loop because
					// from equals to.
					if (next>from) // skip empty elements
						array.addElement(param);
				}
			}
			from = next+1;
		}
		if (isObject) return object;
		return array;
	}

	
	/**
	 * Builds an MD5 request signature. It splits params into key=value pairs on '&', URL-decodes
	 * the values, sorts the pairs by key, concatenates them between the prefix and the secret, and
	 * hashes the result. Every segment must contain '=', or substring throws.
	 */
	public static String getSignature(String params) {
		String[] key = null;
		String[] value = null;
		for (int i=0, len; i>=0 && i<params.length(); i=len) {
			// When prepareURL is the caller, the first key is everything before the first '=',
			// including the "method/name?" part.
			len = params.indexOf('=', i); 
			int len2 = params.indexOf('&', len);
			if (len2<0) len2 = params.length();
			key = addToArray(key, params.substring(i, len));
			value = addToArray(value, decodeURL(params.substring(len+1, len2)));
			// Moves past the '&'. Once len2 reaches the string length, len is at or past the end
			// and the loop stops.
			if ((len = len2)>0) ++len;
		}
		// sort keys in alphabetical order
		for (int i=0; i<key.length-1; ++i) {
			if (key[i].compareTo(key[i+1])>0) {
				String temp = key[i+1];
				key[i+1] = key[i];
				key[i] = temp;
				temp = value[i+1];
				value[i+1] = value[i];
				value[i] = temp;
				if (--i>-1) --i;
			}
		}
		// With a session secret the signed string starts with userID. Without one it starts empty
		// and ends with APP_SECRET.
		String signature = sessionSecret==null? "" : userID;
		for (int i=0; i<key.length; ++i) {
			signature += key[i] + '=' + value[i];
		}
		signature += sessionSecret==null? APP_SECRET : sessionSecret;
		// Stays null if the UTF-8 encoding is unavailable, and the caller then appends "null" as
		// the signature.
		String md5 = null;
		try {
			md5 = (new MD5hash()).getMD5(signature.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return md5; 
	}


	/**
	 * Turns a method call such as "wall.get?count=20" into a full request URL. It adds format, API
	 * version and app id, any pending captcha answer and a signature, then puts serverUrl in front
	 * and the access token at the end. The signature covers the relative URL only; the token is
	 * appended after signing.
	 */
	public static String prepareURL(String params) {
		String url ;
		// A params string already ending in '?' or '&' (e.g. "friends.get?") takes no extra '&',
		// so no empty parameter is produced.
		if (params.endsWith("?")|| params.endsWith("&"))
			url = "method/" + params + "format=json&v=3.0&api_id=" + APP_ID; 
		else
			url = "method/" + params + "&format=json&v=3.0&api_id=" + APP_ID;
		
		if (captchaSid!=null) url += "&captcha_sid=" + captchaSid + "&captcha_key=" + encodeURL(captchaKey);
		// Requests are signed when a session exists. Without a session, only signup and confirm
		// calls are signed, using APP_SECRET.
		if (sessionKey!=null)
			url += "&sid=" + sessionKey + "&sig=" + getSignature(url);
		else if (params.startsWith("auth.signup") || params.startsWith("auth.confirm"))
			url += "&sig=" + getSignature(url);
		
		url = serverUrl + url + "&access_token=" + TOKEN;
		return url;
	}


	/**
	 * Escapes only these seven characters. '%' is escaped first so the '%' signs added by later
	 * steps are not escaped again. Example: "a b&c" becomes "a%20b%26c".
	 */
	public static String encodeURL(String s) {
		s = replaceParameter(s, "%", "%25");
		s = replaceParameter(s, "+", "%2B");
		s = replaceParameter(s, "<", "%3C");
		s = replaceParameter(s, ">", "%3E");
		s = replaceParameter(s, "&", "%26");
		s = replaceParameter(s, " ", "%20");
		s = replaceParameter(s, "?", "%3F");
		return s;
	}

	/**
	 * Decodes the same seven escapes that encodeURL produces; any other %XX sequence is left as it
	 * is.
	 */
	public static String decodeURL(String s) {
		s = replaceParameter(s, "%26", "&");
		s = replaceParameter(s, "%2B", "+");
		s = replaceParameter(s, "%3C", "<");
		s = replaceParameter(s, "%3E", ">");
		s = replaceParameter(s, "%25", "%");
		s = replaceParameter(s, "%20", " ");
		s = replaceParameter(s, "%3F", "?");
		return s;
	}
	
//------------------------------------------------------------------------
	public static void getResults(String url) throws Exception 
	{
		// Cleared first so that a failure before parsing leaves no stale reply for getInfo.
		result = null;
		String json = null;
		//check if we have the HTTPS link and make connection via HTTPS
		if (url.startsWith("https")) {
			// Token-endpoint URLs already hold all their parameters and are posted as they are.
			// Other inputs go through prepareURL first.
			if (url.indexOf(VK_LOGIN_URL) >=0){
				authorize = true;
				json = downloadHTTPS(url, true);
			}else
				json = downloadHTTPS(prepareURL(url), true);
		//else send the request as POST
		}else 
		{
			// Method strings are posted through download(). If it returns null, building the
			// String throws, and process() receives that as a failed task.
			byte[] data = download(prepareURL(url), true);
			try {
				json = new String(data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		if (json !=null) {
			// `"access_token":"` is 16 characters long, so the token begins 16 characters after
			// the match and ends at the next quote. Finding one also sets userID and ends the
			// authorizing phase.
			int TokenStart = json.indexOf("\"access_token\":\"");
			int TokenEnd = json.indexOf("\"", TokenStart + 16);

			if (TokenStart !=-1 && TokenEnd!=-1)
			{
				String tmp = json.substring(TokenStart + 16, TokenEnd);
				TOKEN = StringUnescaper.unescape(tmp);	
				System.out.println("TOKEN:  " + (TOKEN == null ? "null" : "***"));
				userID = parseId(json);
				System.out.println("userID:  " + userID);
				authorize = false;
			}
		}
		
		System.out.println("getResults 1   " + (json.compareTo("null") ==0));
		// The captcha id is used only on the request that followed the prompt; it is cleared
		// before the new reply is checked for another captcha.
		captchaSid = null;
		//parsing responce
		if (json == null || json.compareTo("null")==0)
			result = null;
		else
		{
			System.out.println("getResults 2   Start parsing");
			result = Connect.parseJSON(json);
		}
		
		System.out.println("getResults 3   " + result);
		//check if connection is OK
		System.out.println("getResults 4   " + Connect.getInfo("error_code"));
		System.out.println("getResults 5   " + parseErrorCode(json));
		
		// A reply mentioning invalid_client or authorization failed sends the UI to the password
		// error screen and skips the retry handling below.
		if (json.indexOf("invalid_client") < 0 && json.indexOf("authorization failed") < 0)
		{
		
			if (json.indexOf("need_captcha") >=0)
			{
				authorize = true;
				System.out.println("Add captcha!!!");
				//"error":"need_captcha","captcha_sid":"864083282239","captcha_im
				int TokenSID = json.indexOf("\"captcha_sid\":\"");
				captchaSid = StringUnescaper.unescape(json.substring(TokenSID + 15, json.indexOf("\"", TokenSID + 15)));
				System.out.println("captchaSid:  " + captchaSid);

				int TokenImg = json.indexOf("\"captcha_img\":\"");
				String im = StringUnescaper.unescape(json.substring(TokenImg + 15, json.indexOf("\"", TokenImg + 15)));
				System.out.println("Add captcha    im:  " + im);
				downloadImage(im);
				// Shows the captcha image and waits for the user's text on this worker thread; the
				// answer is then sent with the retried request.
				captchaKey = TextEditor.inputString(getString(Text_ID.CaptchaText), null, 0, getImage(getImage(im)));
				System.out.println("captchaKey:  " + captchaKey);
				url = url + "&captcha_sid=" + captchaSid + "&captcha_key=" + captchaKey;
				System.out.println("Add captcha  url:   " + url.substring(0, url.indexOf('?') < 0 ? url.length() : url.indexOf('?')));
				// The retry runs recursively and replaces result; the error-code checks below then
				// read the retry's reply.
				getResults(url);
			}
			
			if (getInfo("error_code")!=null) {
				// Code "6" retries after 300 ms and "1112" after 5 s. "14" prompts for a captcha
				// and retries. Any other code throws, and process() maps that code to an error
				// screen.
				if (getInfo("error_code").equals("6")) {
					try { Thread.sleep(300); } catch (Exception e) {};
					getResults(url);
				} else if (getInfo("error_code").equals("1112")) {
					try { Thread.sleep(5000); } catch (Exception e) {};
					getResults(url);
				} else if (getInfo("error_code").equals("14")) {
					String im = getInfo("captcha_img");
					downloadImage(im);
					captchaKey = TextEditor.inputString(getString(Text_ID.CaptchaText), null, 0, getImage(getImage(im)));
					// If inputString returns null, the request is abandoned by throwing.
					if (captchaKey==null) {
						throw new Exception();
					}
					captchaSid = getInfo("captcha_sid");
					getResults(url);
				} else {
					throw new Exception();
				}
			}
			// Recorded only when the credentials were not rejected.
			lastConnectTime = System.currentTimeMillis();
		}		
		else
		{
			System.out.println("getResults 6/Redirect to error password Screen.   ");
			nextGameState = STATE_ERROR_PASSWORD;
			lastUpdateTime = System.currentTimeMillis();
		}
	}

	public static String getInfo(String paramName) {
		// Returns only values stored directly in a Hashtable result. The cast means callers may
		// ask only for keys whose values are strings, or a ClassCastException follows.
		if (result!=null && (result instanceof Hashtable)) return (String)((Hashtable)result).get(paramName);
		return null;
	}

	public static void process(Object task) {
		// Reset so the error checks after a failed handler see only this task's reply.
		result = null;
		int mode = ((Integer)((Object[])task)[0]).intValue();
		int priority = ((Integer)((Object[])task)[1]).intValue();
		String param = (String)((Object[])task)[2];
		if (priority==0) waitAnimation=true;
		try {
			switch (mode) {
			case MODE_REFRESH:
				refreshAlerts();
				break;
			case MODE_UPDATE:
				// No break when checkForUpdate returns false: the update check falls through into
				// the login sequence.
				if (checkForUpdate()) break;
				// no new version: continue with login
			case MODE_LOGIN:
				// login to the game
				login2();
								
				// update notifications
				refreshAlerts();
				getUserWall(param);
				break;
			case MODE_TOUCH:
				// touch session to prevent misconnections
				touchSession(param);
				break;
			case MODE_GET_MAIN_INFO:
				// get user wall
				getUserWall(param);
				break;
			case MODE_GET_PHOTO:
				// Avatars are fetched only while this data flag is 0; otherwise the request is
				// dropped.
				if (BaseClass.data[DATA_LOAD_AVATARS]==0) {
					downloadImage(param);
				}
				break;
			case MODE_SET_STATUS:
				setStatus(param);
				break;
			case MODE_POST_ON_WALL:
				postOnWall(param, null, null);
				break;
			case MODE_SEND_MESSAGE:
				sendMessage(param, null, null);
				break;
			case MODE_GET_MESSAGES:
				getMessages(param);
				break;
			case MODE_DELETE_MSG:
				deleteMessage(param);
				break;
			case MODE_DELETE_FRIEND:
				deleteFriend(param);
				break;
			case MODE_MARK_READ:
				markReadMessage(param);
				break;
			case MODE_UPLOAD_PHOTO:
				uploadPhoto(param);
				break;
			case MODE_LIKE:
				sendLike(param);
				break;
			case MODE_DONT_LIKE:
				sendDontLike(param);
				break;
			case MODE_SEND_COMMENT:
				addComment(param);
				break;
			case MODE_VIEW_COMMENTS:
				comments(param);
				break;
			case MODE_VIEW_LIKES:
				viewLikes(param);
				break;
			case MODE_DIALOGS:
				getDialogs(param);
				break;
			case MODE_FRIENDS:
				friends(param);
				break;
			case MODE_FRIENDS_REQUESTS:
				friendRequests();
				break;
			case MODE_NEWS:
				news();
				break;
			case MODE_COUNT_PHOTOS:
				photoCounters(param);
				break;
			case MODE_PHOTOS:
				viewPhotos(param);
				break;
			case MODE_ALBUMS:
				albums(param);
				break;
			case MODE_ADD_FRIEND:
				addFriend(param);
				break;
			case MODE_VIEW_PHOTO:
				viewBigPhoto(param);
				break;
			case MODE_ADD_ALBUM:
				addAlbum();
				break;
			case MODE_REGISTER:
				// registration
				register();
				break;
			case MODE_CONFIRM_REGISTRATION:
				// confirm registration
				confirmRegister(param);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Only foreground (priority 0) tasks report failures. A failure with no API error code
			// counts as a network error; a failure with one is mapped below.
			if (priority==0 && getInfo("error_code")==null)
				nextGameState = STATE_ERROR_NETWORK;
		}
		if (priority==0) {
			String error = getInfo("error_code");
			if (error!=null) {
				// Maps the API error code left in result to an error screen. Code "5" is ignored
				// while authorize is true, and unlisted codes go to the generic server error
				// screen.
				if (error.equals("1106"))
					nextGameState = STATE_ERROR_LOGIN;
				else if (error.equals("1107"))
					nextGameState = STATE_ERROR_PASSWORD;
				else if (error.equals("1004"))
					nextGameState = STATE_ERROR_NUMBER_USED;
				else if (error.equals("1003"))
				{
					data[DATA_NEED_REG_CONFIRM] = 1;
					nextGameState = STATE_REGISTER_INFO;
				}
				else if (error.equals("1110"))
					nextGameState = STATE_ERROR_SMS_CODE;
				else if (error.equals("15"))
					nextGameState = STATE_ERROR_USER_BLOCKED;
				else if (error.equals("7") || error.equals("200") || error.equals("212"))
					nextGameState = STATE_ERROR_ACCESS;
				else if (error.equals("5"))
				{
					System.out.println("run error 5:Constants.STATE_ERROR_NETWORK   " + authorize);

					if (!authorize) nextGameState = STATE_ERROR_NETWORK;
				}
				else {
					nextGameState = STATE_ERROR_SERVER;
				}
				lastUpdateTime = System.currentTimeMillis();
			}
			waitAnimation=false;
		}
	}

	/**
	 * Fetches an image with a plain GET unless getImage already returns IM_AVATARS for this URL.
	 * Bytes that Image.createImage cannot decode are replaced by the IM_PICTURE_FILE resource
	 * before they are stored.
	 */
	private static void downloadImage(String url) throws Exception {
		if (getImage(url, false)==Resource.IM_AVATARS)
			return; // if photo exists do nothing
		byte[] data = download(url, false);
		if (data!=null) {
			try {
				Image.createImage(data, 0, data.length);
			} catch (Exception e) {
				data = BaseClass.getResource(Resource.IM_PICTURE_FILE);
			}
		}
		// imageURL is set before the store call, so it names the URL whose bytes are passed in;
		// null data from a failed download is passed on too.
		BaseClass.imageURL = url;
		BaseClass.getImage(Resource.IM_AVATARS, data);
	}

	/**
	 * Runs at most once per session (nextVersion starts as null) and only if the update property
	 * is set. Returns true, and asks the UI to offer an update, when the manifest's MIDlet-Version
	 * compares greater than the installed one.
	 */
	private static boolean checkForUpdate() throws Exception {
		if (nextVersion==null && Application.app.getAppProperty(Connect.updateParam)!=null) {
			String manifest = null;
			try {
				byte[] data = download(Application.app.getAppProperty(Connect.updateParam), true);
				// The manifest URL normally has no '?', so download sends a GET. A failed download
				// makes new String throw, which is caught here and recorded as "".
				manifest = replaceParameter(new String(data, "utf-8"), "\r", "");
			} catch (Exception e) {
				e.printStackTrace();
				nextVersion="";
				return false;
			}
			/// check manifest for version
			String found = "MIDlet-Version";
			String version = Application.app.getAppProperty(found);
			nextVersion = version;
			// Finds the "MIDlet-Version:" line and takes the text up to the end of that line,
			// trimmed.
			int start = manifest.indexOf(found+":");
			int end;
			if (start>=0) {
				start = start+found.length()+1;
				//get version 
				end=manifest.indexOf('\n', start);
				if (end<0) end=manifest.length();
				nextVersion = manifest.substring(start, end).trim();
				// String comparison, character by character: "1.2.0" against "1.3.0" gives a
				// negative result, so the newer version is offered.
				if (version.compareTo(nextVersion)<0) {
					// found new version
					nextGameState = STATE_ASK_UPDATE_VERSION;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Two-step session login. It fetches a server token for a random nonce, then sends a digest
	 * built from that token and the credentials, and keeps the id, sid and secret from the reply.
	 */
	private static void login() throws Exception {
		loggedIn = false;
		sessionKey = null;
		sessionSecret = null;
		data[DATA_NEED_REG_CONFIRM] = 0; // reset register flag
		// build a random nonce
		String randomNum = "";
		for (int i=0; i<16; ++i){
			char[] rand = {'A','Z','a','z','0','9'};
			// The argument is ('Z'-'A')+('z'-'a')+('9'-'0')+3 = 62, the number of characters in
			// the three ranges.
			int number = random(rand[1]+rand[3]+rand[5]-rand[0]-rand[2]-rand[4]+3);
			int d = 0;
			// Maps the number onto the ranges in turn. 30 is above 25, so 26 is subtracted,
			// leaving 4 in the lowercase range: 'e'. 55 passes both letter ranges and gives 3 in
			// the digit range: '3'.
			while (number>rand[d+1]-rand[d]) {
				number -= rand[d+1]-rand[d]+1;
				d+=2;
			}
			randomNum += (char)(rand[d]+number);
		}
		getResults("auth.getTokenSecure&nonce="+randomNum);

		String token = getInfo("token");

		// authorization with server and get session ID
		try {
			String logic = login + ":vk.com:" + password;
			// The inner hash covers the login, a fixed realm string and the password; the outer
			// hash adds the app key, the nonce and the server token, so the password itself is
			// never sent.
			String logic1 = (new MD5hash()).getMD5(logic.getBytes("utf-8"));
			String logic2 = APP_SPECIAL_KEY + ":" + randomNum + ":" + token + ":" + logic1;
			String md52 = (new MD5hash()).getMD5(logic2.getBytes("utf-8"));
			getResults("auth.getSessionSecure&nonce="+randomNum+"&login="+login+"&digest="+md52);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		userID = getInfo("id");
		sessionKey = getInfo("sid");
		sessionSecret = getInfo("secret");
	}

	/**
	 * Password-grant login to the token endpoint. getResults takes the access token and userID
	 * from the reply, and sessionKey and sessionSecret are whatever sid and secret fields it
	 * carried, or null.
	 */
	private static void login2() throws Exception {
		System.out.println("Url to login will prepare");
		loggedIn = false;
		sessionKey = null;
		sessionSecret = null;
		data[DATA_NEED_REG_CONFIRM] = 0; // reset register flag

		try {
			String url = VK_LOGIN_URL + "?grant_type=" + VK_LOGIN_GRANT_TYPE
			+ "&client_id=" + VK_LOGIN_CLIENT_ID
			+ "&client_secret=" + VK_LOGIN_CLIENT_SECRET
			+ "&scope=" + VK_LOGIN_SCOPE
			+ "&username=" + URLEncode(login)
			+ "&password=" + URLEncode(password);

			// Logs only the endpoint; the full URL carries the encoded credentials.
			System.out.println("Url to login:  " + VK_LOGIN_URL);
			
			getResults(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// A userID already set from the token reply is kept.
		if (getInfo("id") != null && userID == null)
			userID = getInfo("id");
		sessionKey = getInfo("sid");
		sessionSecret = getInfo("secret");
	}

	private static void register() throws Exception {
		loggedIn = false;
		sessionKey = null;
		sessionSecret = null;
		// sex is sent as the stored index plus one. The call is signed with APP_SECRET because
		// sessionKey was just cleared.
		getResults("auth.signup?client_id=" + Connect.APP_ID +
				"&phone=" + encodeURL(login) +
				"&password=" + encodeURL(password) +
				"&first_name=" + encodeURL(name) +
				"&last_name=" + encodeURL(surname) +
				"&sex=" + (data[DATA_SEX]+1));
		// Without a sid in the reply, signup counts as failed, and process() picks up any error
		// code.
		if (getInfo("sid")==null) throw new Exception();
		// show confirmation screen
		data[DATA_NEED_REG_CONFIRM] = 1;
		nextGameState = STATE_REGISTER_INFO;
	}

	private static void confirmRegister(String code) throws Exception {
		loggedIn = false;
		sessionKey = null;
		sessionSecret = null;
		getResults("auth.confirm?client_id=" + Connect.APP_ID +
				"&phone=" + encodeURL(login) +
				"&password=" + encodeURL(password) +
				"&code=" + code);
		// A reply without "success" makes this line throw, which ends in process()'s catch. On
		// "1", a foreground login is queued with the stored credentials.
		if (getInfo("success").equals("1")) {
			data[DATA_NEED_REG_CONFIRM] = 0;
			start(MODE_LOGIN);
		} else {
			nextGameState = STATE_REGISTER_INFO;
		}
	}


	/**
	 * Loads a profile wall. Without an offset it first loads the profile, city name and photo
	 * count, plus the friend list for the user's own wall, then the first wall page. With OFFSET
	 * in uid only the next page is loaded and appended to open screens.
	 */
	private static void getUserWall(String uid) throws Exception {
		// The user's own id is treated like null, so the user's own wall takes the own-profile
		// path.
		if (uid!=null && uid.equals(userID)) uid = null;
		if (uid == null || uid.indexOf(OFFSET)<0) {
			getResults("getProfiles?uids=" + (uid==null? userID : uid) + "&fields=uid,first_name,last_name,sex,photo,online,bdate,city,relations,activity,counters" );

			if (users==null) users = new Hashtable();
			User user = new User();

			Hashtable userParam = (Hashtable)((Vector)result).elementAt(0);
			if (userParam.containsKey("city")) {
				// Swaps the numeric city id for its name, or drops the field when the lookup
				// returns nothing.
				getResults("getCities?cids=" + userParam.get("city"));
				if (((Vector)result).size()>0)
					userParam.put("city", ((Hashtable)((Vector)result).elementAt(0)).get("name"));
				else
					userParam.remove("city");
			}

			user.load(userParam);

			// user photos
			
			getResults("photos.getAll?count=1"+(uid==null?"":"&owner_id="+uid));
			
			// The count=1 reply starts with the total photo count as a string.
			user.photos = Integer.parseInt((String)((Vector)result).elementAt(0));

			users.put(user.uid, user);

			// friends
			if (uid == null)

			{
				getResults("friends.get?");
				myFriends = (Vector)result;
			}

		}
		
		// uid "123&offset=20" gives "wall.get?owner_id=123&offset=20&count=20".
		if (uid != null)
			getResults("wall.get?owner_id=" + uid + LOAD_LIMIT);
		else
			getResults("wall.get" + LOAD_LIMIT_); // uid == null case
 		Vector newsFeed = (Vector)result;
		// Only post objects are scanned for authors; elements that are not Hashtables are skipped.
		for (int i=0; i<newsFeed.size(); ++i) {
			if (newsFeed.elementAt(i) instanceof Hashtable) {
				needUser((String)((Hashtable)newsFeed.elementAt(i)).get("from_id"));
			}
		}
		getUsersInfo();
		if (uid != null && uid.indexOf(OFFSET)>=0) {
			addItemsToList(STATE_WALL, uid, newsFeed);
		} else {
			// A first page replaces what the UI shows and switches to the wall; messageTo keeps
			// whose wall it is.
			latestInfo = newsFeed;
			lastUpdateTime = System.currentTimeMillis();
			loggedIn = true;
			messageTo = uid;
			nextGameState = STATE_WALL;
		}
	}

	private static void setStatus(String message) throws Exception {
		getResults("status.set?text="+encodeURL(message));
	}

	/**
	 * params is "ownerId|message": "42|hi" posts "hi" to 42, while "42" or "42|" posts with no
	 * message. The new post is then added to the current screen, which must be a ScreenList.
	 */
	private static void postOnWall(String params, String photoId, String photoSrc) throws Exception {
		int comma = params.indexOf('|');
		String ownerId = comma<0 || comma==params.length()-1? (comma<0? params : params.substring(0, comma)) : params.substring(0, comma);
		String message = comma<0 || comma==params.length()-1? null : params.substring(comma+1);
		getResults("wall.post?owner_id="+ownerId
				+(message==null?"":"&message="+encodeURL(message))
				+ (photoId==null? "" : "&attachments="+photoId));

		// add new wall post to the current list
		ItemWallPost item = new ItemWallPost((String)((Hashtable)result).get("post_id"), message, photoSrc);
		ScreenList screen = ((ScreenList)GameScreen.currentScreen);
		screen.add(item, ownerId.equals(userID)? 2 : 4);
	}

	/**
	 * params is "<query>|message", e.g. "uid=5|hello" becomes "messages.send?uid=5&message=hello".
	 * A '|' is required, or substring(0, -1) throws. The reply is the new message id.
	 */
	private static void sendMessage(String params, String attachId, String attachSrc) throws Exception {
		int comma = params.indexOf('|');
		String message = comma<0 || comma==params.length()-1? null : params.substring(comma+1);
		getResults("messages.send?"+params.substring(0, comma)
				+(message==null?"":"&message="+encodeURL(message))
				+ (attachId==null? "" : "&attachment="+attachId));

		// The message is shown immediately only when the open message screen belongs to the same
		// conversation.
		if (gameState==STATE_MESSAGES
				&& ((ScreenList)GameScreen.currentScreen).param.equals(params.substring(0, comma))) {
			Item item = new ItemMessage((String)result, message, attachSrc);
			ScreenList screen = ((ScreenList)GameScreen.currentScreen);
			screen.add(item);
			screen.manageExtraItems();
			screen.setSelected(screen.items.length-1);
		}
		// mark dialog lists in history for update
		for (int i=GameScreen.historyLevel; i>=0; --i) {
			if (GameScreen.history[i].savedState==STATE_CONVERSATIONS)
				GameScreen.history[i].stateNeedsUpdate = true;
		}
	}

	/**
	 * param is "type|owner|item": "post|1|2" becomes likes.add?type=post&owner_id=1&item_id=2.
	 */
	private static void sendLike(String param) throws Exception {
		int comma = param.indexOf('|');
		int comma2 = param.indexOf('|', comma+1);
		
		getResults("likes.add?type="+param.substring(0, comma)+"&owner_id="+param.substring(comma+1, comma2)+"&item_id="+param.substring(comma2+1));
	}

	private static void sendDontLike(String param) throws Exception {
		int comma = param.indexOf('|');
		int comma2 = param.indexOf('|', comma+1);
		getResults("likes.delete?type="+param.substring(0, comma)+"&owner_id="+param.substring(comma+1, comma2)
				+ "&item_id=" + param.substring(comma2+1));
	}

	/**
	 * param is "owner|idParam|text". An idParam starting "pid=" selects a photo comment sent as
	 * message=; anything else is a wall comment sent as text=.
	 */
	private static void addComment(String param) throws Exception {
		int comma = param.indexOf('|');
		int comma2 = param.indexOf('|', comma+1);
		if (param.substring(comma+1).startsWith("pid=")) {
			getResults("photos.createComment?owner_id="+param.substring(0, comma)+"&"+param.substring(comma+1, comma2)
				+ "&message=" + encodeURL(param.substring(comma2+1)));
		} else {
			getResults("wall.addComment?owner_id="+param.substring(0, comma)
				+"&"+param.substring(comma+1, comma2)+"&text="+encodeURL(param.substring(comma2+1)));
		}
	}

	/**
	 * params is "owner|idParam", optionally followed by OFFSET and a number. The idParam prefix
	 * picks photo or wall comments, and authors come from from_id or, failing that, uid.
	 */
	private static void comments(String params) throws Exception {
		int comma = params.indexOf('|');
		if (params.substring(comma+1).startsWith("pid=")) {
			getResults("photos.getComments?owner_id="+params.substring(0, comma)+"&"+params.substring(comma+1)+LOAD_LIMIT);
		} else {
			getResults("wall.getComments?owner_id="+params.substring(0, comma)+"&"+params.substring(comma+1)+LOAD_LIMIT);
		}
 		Vector newsFeed = (Vector)result;
 		Hashtable item;
		for (int i=0; i<newsFeed.size(); ++i) {
			if (newsFeed.elementAt(i) instanceof Hashtable) {
				item = (Hashtable)newsFeed.elementAt(i);
				needUser((String)(item.containsKey("from_id")? item.get("from_id") : item.get("uid")));
			}
		}
		getUsersInfo();
		if (params != null && params.indexOf(OFFSET)>=0) {
			addItemsToList(STATE_COMMENTS, params, newsFeed);
		} else {
			latestInfo = newsFeed;
			messageTo = params;
			nextGameState = STATE_COMMENTS;
		}
	}

	/**
	 * params is "type|owner|item". The list's total count is put at index 0, so the UI receives
	 * [count, uid, uid, ...] and the author loop starts at 1.
	 */
	private static void viewLikes(String params) throws Exception {
		int comma = params.indexOf('|');
		int comma2 = params.indexOf('|', comma+1);
		getResults("likes.getList?type="+params.substring(0, comma)+"&owner_id="+params.substring(comma+1, comma2)
				+ "&item_id=" + params.substring(comma2+1) + LOAD_LIMIT);

		Vector likes = (Vector)((Hashtable)result).get("users");
		likes.insertElementAt(((Hashtable)result).get("count"), 0);
		for (int i=1; i<likes.size(); ++i) {
			needUser((String)likes.elementAt(i));
		}

		getUsersInfo();
		if (params != null && params.indexOf(OFFSET)>=0) {
			addItemsToList(STATE_VIEW_LIKES, params, likes);
		} else {
			latestInfo = likes;
			messageTo = params;
			nextGameState = STATE_VIEW_LIKES;
		}
	}

	/**
	 * offset is null or a string like "&offset=20", appended after "?count=20".
	 */
	private static void getDialogs(String offset) throws Exception {
		getResults("messages.getDialogs" + LOAD_LIMIT_ + (offset==null?"":offset));

		// A reply that is not an array is wrapped so the code below can always treat it as a
		// Vector.
		if (!(result instanceof Vector)) {
			Vector ids = new Vector();
			ids.addElement(result);
			result = ids;
		}

 		Vector convs = (Vector)result;

		for (int i=0; i<convs.size(); ++i) {
			if (convs.elementAt(i) instanceof Hashtable) {
				needUser((String)((Hashtable)convs.elementAt(i)).get("uid"));
			}
		}
		getUsersInfo();
		if (offset != null && offset.indexOf(OFFSET)>=0) {
			addItemsToList(STATE_CONVERSATIONS, offset, convs);
		} else {
			latestInfo = convs;
			messageTo = offset;
			nextGameState = STATE_CONVERSATIONS;
		}
	}

	/**
	 * Loads one page of a conversation. Incoming unread messages are counted down from the unread
	 * total (never below 0), and their ids are queued to be marked read.
	 */
	private static void getMessages(String params) throws Exception {
		getResults("messages.getHistory?"+params + LOAD_LIMIT);
 		Vector messages = (Vector)result;
		Hashtable item;
		String ids = "";
		for (int i=0; i<messages.size(); ++i) {
			if (messages.elementAt(i) instanceof Hashtable) {
				item = (Hashtable)messages.elementAt(i);
				needUser((String)item.get("from_id"));
				// read_state "0" from someone other than the user marks a message to acknowledge;
				// outgoing messages are left alone.
				if (item.get("read_state").equals("0") && !item.get("from_id").equals(userID)) {
					ids+=(ids.length()==0?"":",")+item.get("mid");
					BaseClass.messages = Math.max(0, BaseClass.messages-1);
				}
			}
		}
		getUsersInfo();
		// Priority 1 queues this behind foreground work and does not turn on the wait indicator.
		if (ids.length()>0) start(Connect.MODE_MARK_READ, 1, ids);
		if (params != null && params.indexOf(OFFSET)>=0) {
			addItemsToList(STATE_MESSAGES, params, messages);
		} else {
			latestInfo = messages;
			messageTo = params;
			nextGameState = STATE_MESSAGES;
		}
	}

	private static void deleteMessage(String params) throws Exception {
		getResults("messages.delete?mid="+params);
	}

	private static void markReadMessage(String params) throws Exception {
		getResults("messages.markAsRead?mids="+params);
	}

	private static void touchSession(String param) throws Exception {
	}
	
	/**
	 * Loads the news feed. Profiles and groups that come with it are added to users unless already
	 * present, and the items list becomes latestInfo.
	 */
	private static void news() throws Exception {
		getResults("newsfeed.get?start_time=1");
		Vector users = (Vector)((Hashtable)result).get("profiles");
		for (int i=0; i<users.size(); ++i)
			if ((users.elementAt(i) instanceof Hashtable) && !Connect.users.containsKey(((Hashtable)users.elementAt(i)).get("uid"))) {
				User user = new User();
				user.load((Hashtable)users.elementAt(i));
				Connect.users.put(user.uid, user);
			}
		users = (Vector)((Hashtable)result).get("groups");
		for (int i=0; i<users.size(); ++i)
			if ((users.elementAt(i) instanceof Hashtable) && !Connect.users.containsKey("-"+((Hashtable)users.elementAt(i)).get("gid"))) {
				User user = new User();
				user.load((Hashtable)users.elementAt(i));
				Connect.users.put(user.uid, user);
			}
		latestInfo = ((Hashtable)result).get("items");
		messageTo = null;
		nextGameState = STATE_NEWS;
		
	}
	
	/**
	 * The reply is a plain array of friend ids, used both as the screen data and as the list of
	 * profiles to fetch.
	 */
	private static void friends(String uid) throws Exception {
		getResults("friends.get"+(uid==null? "?" : "?uid="+uid) );
		latestInfo = result;
		Vector ids = (Vector)result;
		for (int i=0; i<ids.size(); ++i) {
			needUser((String)ids.elementAt(i));
		}
		getUsersInfo();
		messageTo = uid;
		nextGameState = STATE_FRIENDS;
	}
	
	/**
	 * Each request element is a Hashtable whose uid is fetched for display.
	 */
	private static void friendRequests() throws Exception {
		getResults("friends.getRequests?need_messages=1");
		Vector ids = (Vector)result;
		for (int i=0; i<ids.size(); ++i) {
			needUser((String)((Hashtable)ids.elementAt(i)).get("uid"));
		}
		getUsersInfo();
		latestInfo = ids;
		messageTo = null;
		nextGameState = STATE_FRIEND_REQUESTS;
	}
	
	private static void deleteFriend(String params) throws Exception {
		getResults("friends.delete?uid="+params);
	}

	private static void addFriend(String params) throws Exception {
		getResults("friends.add?uid="+params);
		// Only a reply of exactly "2" adds the id to the local friend list.
		if (result.equals("2"))
			myFriends.addElement(params);
	}

	private static void linkedUsers() throws Exception {

	}

	/**
	 * Refreshes the unread and friend-request counters. A reply that is not an array resets the
	 * counter to 0.
	 */
	private static void refreshAlerts() throws Exception {
		getResults("messages.get?count=1&filters=1&preview_length=1&time_offset=0");
		if (result instanceof Vector)
			messages = Integer.parseInt((String)((Vector)result).elementAt(0));
		else messages = 0;

		// The counter is the number of returned requests, so it can reach at most the 99 asked
		// for.
		getResults("friends.getRequests?count=99");
		if (result instanceof Vector)
			friendRequests = ((Vector)result).size();
		else friendRequests = 0;
	}
	
	/**
	 * Expects users to already hold this profile, normally loaded by getUserWall, before the tag
	 * count is stored in it.
	 */
	private static void photoCounters(String uid) throws Exception {
		// photo tags count
		getResults("photos.getUserPhotos?count=1"+(uid==null?"":"&uid="+uid));
		int counter = Integer.parseInt((String)((Vector)result).elementAt(0));
		((User)users.get(uid==null?userID:uid)).photo_tags = counter;
		
		messageTo = uid;
		nextGameState = STATE_MENU_PHOTOS;
	}
	
	/**
	 * params is "uid|-1" for all photos, "uid|-2" for tagged photos, or "uid|aid" for one album.
	 * For the first two, comma+3 skips the marker, so "7|-1&offset=20" gives
	 * "photos.getAll?owner_id=7&offset=20&count=20".
	 */
	private static void viewPhotos(String params) throws Exception {
		int comma = params.indexOf("|");
		if (params.substring(comma+1).startsWith("-1")) {
			getResults("photos.getAll?owner_id="+params.substring(0, comma)+params.substring(comma+3) 
					+ LOAD_LIMIT);
		} else if (params.substring(comma+1).startsWith("-2")) {
			getResults("photos.getUserPhotos?uid="+params.substring(0, comma)+params.substring(comma+3)
					+ LOAD_LIMIT);
		} else {
			getResults("photos.get?uid="+params.substring(0, comma)+"&aid="+params.substring(comma+1));
		}
		if (params != null && params.indexOf(OFFSET)>=0) {
			addItemsToList(STATE_PREVIEW_PHOTOS, params, result);
		} else {
			latestInfo = result;
			messageTo = params;
			nextGameState = STATE_PREVIEW_PHOTOS;
		}
	}
	
	/**
	 * Loads albums and then fetches all cover thumbnails in one photos.getById call. Each album
	 * whose thumb_id matches a returned pid gets that photo's small image URL as thumb_src.
	 */
	private static void albums(String uid) throws Exception {
		getResults("photos.getAlbums"+(uid==null? "?" : "?uid="+uid));
		latestInfo = result;
		messageTo = uid;
		Vector albums = (Vector)result;
		String ids = "";
		for (int i=0; i<albums.size(); ++i) {
			if (albums.elementAt(i) instanceof Hashtable) {
				Hashtable album = (Hashtable)albums.elementAt(i);
				// thumb_id values "0" and "-1" are skipped when building the list of covers to
				// fetch; ids are joined as owner_thumb, comma-separated.
				if (!album.get("thumb_id").equals("0") && !album.get("thumb_id").equals("-1"))
					ids += (ids.length()==0?"":",") + album.get("owner_id") + "_" + album.get("thumb_id");
			}
		}
		if (ids.length()>0) {
			getResults("photos.getById?photos="+ids);
			Vector thumbs = (Vector)result;
			for (int i=0; i<albums.size(); ++i) {
				if (albums.elementAt(i) instanceof Hashtable) {
					Hashtable album = (Hashtable)albums.elementAt(i);
					String cover = (String)album.get("thumb_id");
					int j;
					for (j=0; j<thumbs.size() && !(cover.equals(((Hashtable)thumbs.elementAt(j)).get("pid"))); ++j)
						;
					if (j<thumbs.size())
						album.put("thumb_src", ((Hashtable)thumbs.elementAt(j)).get("src_small"));
				}
			}
		}
		nextGameState = STATE_ALBUMS;
	}
	
	/**
	 * Reads the title and description from the current screen's items 1 and 2. An empty title
	 * sends nothing. After creating the album, it goes back one screen and inserts the new album
	 * before that list's last item.
	 */
	private static void addAlbum() throws Exception {
		ScreenList screen = ((ScreenList)GameScreen.currentScreen);
		String title = ((ItemPost)screen.items[1]).post;
		if (title==null || title.length()==0) {
			result = null;
			return;
		}
		String description = ((ItemPost)screen.items[2]).post;
		getResults("photos.createAlbum?title="+encodeURL(title)
				+ (description==null? "" : "&description="+encodeURL(description))
				+ "&privacy="+data[DATA_ALBUM_VIEW] + "&comment_privacy="+data[DATA_ALBUM_COMMENT]);

		// add the new album to the list
		latestInfo = result;
		processAction(ACTION_HISTORY_BACK);
		screen = ((ScreenList)GameScreen.currentScreen);
		screen.add(new ItemAlbum((Hashtable)result), screen.items.length-1); 
	}

	/**
	 * params is "owner|pid". A second call with count=1 fetches only the comment total, which is
	 * stored under "comments" in the photo's Hashtable.
	 */
	private static void viewBigPhoto(String params) throws Exception {
		int comma = params.indexOf('|');
		getResults("photos.getById?extended=1&photos="+params.substring(0, comma)+"_"+params.substring(comma+1));
		latestInfo = ((Vector)result).elementAt(0);
		// get comments as well
		getResults("photos.getComments?count=1&owner_id="+params.substring(0, comma)+"&pid="+params.substring(comma+1));
		((Hashtable)latestInfo).put("comments", ((Vector)result).elementAt(0));
		messageTo = params;
		nextGameState = STATE_PHOTO;
	}
	
	/**
	 * Queues an id unless it is already known or already queued, so each profile is requested once
	 * per batch. users must already exist.
	 */
	private static void needUser(String param) {
		if (!users.containsKey(param) && !usersToLoad.contains(param))
			usersToLoad.addElement(param);
	}
	
	/**
	 * Fetches all queued profiles in one request: ids "1" and "2" give "uids=1,2". The queue is
	 * cleared before the call, so a failed request does not retry those ids later.
	 */
	private static void getUsersInfo() throws Exception {
		if (usersToLoad.isEmpty()) return;
		String request = "";
		for (int i=0; i<usersToLoad.size(); ++i)
			request += (request.length()>0?",":"") + usersToLoad.elementAt(i);
		usersToLoad.removeAllElements();
		getResults("getProfiles?uids=" + request + "&fields=uid,first_name,last_name,photo,online,bdate,sex,activity" );
		Vector otherUsers = (Vector)result;
		for (int i=0; i<otherUsers.size(); ++i) {
			if (otherUsers.elementAt(i) instanceof Hashtable) {
				User user = new User();
				user.load((Hashtable)otherUsers.elementAt(i));
				users.put(user.uid, user);
			}
		}
	}

	/**
	 * Appends a further page to every matching open list in the history. param "123&offset=20"
	 * gives start 20 and param2 "123", and the number must be the last part of param.
	 */
	private static void addItemsToList(int stateID, String param, Object result) {
		int start = Integer.parseInt(param.substring(param.indexOf(OFFSET)+OFFSET.length()));
		String param2 = param.substring(0, param.indexOf(OFFSET));
		// find content
		for (int i=GameScreen.historyLevel; i>=0; --i) {
			if (!(GameScreen.history[i] instanceof ScreenList)) continue;
			ScreenList screen = (ScreenList)GameScreen.history[i];
			// A screen matches when it has the same state and either both sides refer to the user
			// (null, empty or userID) or the params are equal.
			if (screen.savedState==stateID
					&& (((screen.param==null || screen.param.equals(userID)) && (param2.length()==0 || param2.equals(userID)))
					|| (screen.param!=null && param2.equals(screen.param)))) {
				screen.addItems(result, start, null); 
			}
		}
	}

	/**
	 * Upload flow: load the chosen file, ask for a caption, get an upload server for the mode,
	 * upload, go back to a suitable screen, then save the photo and attach it where needed. params
	 * is "mode|uid"; for "album" the uid part is "owner|aid".
	 */
	private static void uploadPhoto(String params) throws Exception {
		if (photoURL!=null) {
			try {
				// Images are freed before the whole file is read into memory.
				BaseClass.freeImages();
				photoData = loadFile(photoURL);
			} catch (Exception e) {}
			if (photoData==null) {
				nextGameState = STATE_ERROR_GALLERY;
				return;
			}
		}
		int comma = params.indexOf('|');
		String mode = params.substring(0, comma);
		String uid = params.substring(comma+1);
		if (uid==null || uid.length()==0) uid = userID;
		// ask for photo caption
		String comment = null;
		// Modes other than profile ask for a caption, used as the album title text or the post or
		// message text; null becomes "".
		if (!mode.equals("profile")) // no description is needed for profile photos
			comment = TextEditor.inputString(getString(mode.equals("album")? Text_ID.Title : Text_ID.Write), null, 0);
		if (comment==null) comment = "";
		String photoTag = "photo";
		if (mode.equals("wall"))
			getResults("photos.getWallUploadServer"+(uid!=null? "?uid="+uid : "?"));
		else if (mode.equals("profile"))
			getResults("photos.getProfileUploadServer?");
		else if (mode.equals("album")) {
			// For albums only the aid after the '|' is kept and sent to the upload server request.
			uid = uid.substring(uid.indexOf('|')+1);
			getResults("photos.getUploadServer?aid="+uid);
			photoTag = "file1";
		} else
			getResults("photos.getMessagesUploadServer?");
		String url = (String)((Hashtable)result).get("upload_url");
		// This call leaves the upload server's reply (server, file field, hash) in result for the
		// save calls below.
		uploadPhoto(url, photoTag);
		// if we are on wrong screen go back to last possible screen
		while (GameScreen.historyLevel>0 && GameScreen.history[GameScreen.historyLevel].savedState!=STATE_WALL
				&& GameScreen.history[GameScreen.historyLevel].savedState!=STATE_MESSAGES
				&& GameScreen.history[GameScreen.historyLevel].savedState!=STATE_PREVIEW_PHOTOS) {
			GameScreen.history[GameScreen.historyLevel] = null;
			--GameScreen.historyLevel;
		}
		GameScreen.releaseKeys();
		GameScreen.currentScreen = GameScreen.history[GameScreen.historyLevel];
		gameState = GameScreen.currentScreen.savedState;
		if (mode.equals("wall")) {
			getResults("photos.saveWallPhoto?server="+((Hashtable)result).get("server")
					+"&"+photoTag+"="+((Hashtable)result).get(photoTag)
					+"&hash="+((Hashtable)result).get("hash")
					+ (uid!=null? "&uid="+uid : ""));
			Hashtable photo = (Hashtable)((Vector)result).elementAt(0);
			postOnWall(uid+"|"+comment, (String)photo.get("id"), (String)photo.get("src_small"));
		} else if (mode.equals("profile")) {
			getResults("photos.saveProfilePhoto?server="+((Hashtable)result).get("server")
					+"&"+photoTag+"="+((Hashtable)result).get(photoTag)
					+"&hash="+((Hashtable)result).get("hash"));
			((User)users.get(userID)).pictureUrl = getInfo("photo_src");
		} else if (mode.equals("album")) {
			getResults("photos.save?server="+((Hashtable)result).get("server")
					+"&photos_list="+((Hashtable)result).get("photos_list")
					+"&hash="+((Hashtable)result).get("hash")
					+"&aid="+uid);
			Hashtable photo = (Hashtable)((Vector)result).elementAt(0);
			// Item 1 of the album screen is taken to be the photo grid, and the new photo is put
			// first.
			ItemGrid grid = (ItemGrid)((ScreenList)GameScreen.currentScreen).items[1]; 
			grid.addAtStart(photo);
			if (comment!=null && comment.length()>0) {
				getResults("photos.edit?pid="+photo.get("pid")+"&caption="+encodeURL(comment));
			}
		} else {
			getResults("photos.saveMessagesPhoto?server="+((Hashtable)result).get("server")
					+"&"+photoTag+"="+((Hashtable)result).get(photoTag)
					+"&hash="+((Hashtable)result).get("hash"));
			Hashtable photo = (Hashtable)((Vector)result).elementAt(0);
			// Message photos go back through sendMessage, with the current screen's param as the
			// conversation query.
			sendMessage(((ScreenList)GameScreen.currentScreen).param+"|"+comment, (String)photo.get("id"), (String)photo.get("src_small"));
		}
		
	}
	
	/**
	 * Sends photoData as a multipart/form-data POST to the upload URL, parses the JSON reply into
	 * result, and throws if the reply carries an error code.
	 */
	private static void uploadPhoto(String uploadURL, String photoTag) throws Exception {
		String url = uploadURL + "&" + photoTag + "=";
		result = null;
		// encode url
		String encode = "[{\":!}]"; 
		// Percent-escapes each of these characters in the query part only, using its hex code: a
		// '"' becomes "%22".
		for (int i=0; i<encode.length(); ++i) {
			char ch = encode.charAt(i);
			String str = Integer.toHexString(ch);
			if (str.length()<2) str = "0"+str;
			int pos = url.indexOf('?')+1;
			url = url.substring(0, pos) + replaceParameter(url.substring(pos), ""+ch, "%"+str);
		}
		HttpConnection connection = null;
		InputStream in = null;
		String NL = "\r\n";
        String boundary = "7d73991305de";
        // The body is one part: boundary line, disposition naming the photoTag field and file,
        // content type, blank line, the image bytes, then the closing boundary.
        String strForm = NL + "--" + boundary;
        strForm += NL + "Content-Disposition: form-data; name=\""
        	+ photoTag + "\"; filename=\"img.png\"";
        strForm += NL + "Content-Type: image/png";
        strForm += NL + NL;
        String strFormEnd = NL + "--" + boundary+"--"+NL;
        byte[] formatCont = strForm.getBytes("utf-8");
        byte[] formatEnd = strFormEnd.getBytes("utf-8");
        byte[] data = new byte[photoData.length+formatCont.length+formatEnd.length];
        System.arraycopy(formatCont, 0, data, 0, formatCont.length);
        System.arraycopy(photoData, 0, data, formatCont.length, photoData.length);
        System.arraycopy(formatEnd, 0, data, formatCont.length+photoData.length, formatEnd.length);
        // The photo bytes are released once copied into the request body.
        photoData = null;
        try {
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			connection.setRequestProperty("Content-Length", "" + data.length);
			OutputStream out = connection.openOutputStream();
			out.write(data);
			out.close();
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new Exception();
			}
			in = connection.openInputStream();
			byte[] buf = new byte[1024];
			int len=1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while (len>0) {
				len = in.read(buf);
				if (len>0) baos.write(buf, 0, len);
			}
			data = baos.toByteArray();
        } catch (Exception e) {
			data = null;
    	};
		try {
			in.close();
		} catch (Exception e) {}
		try {
			connection.close();
		} catch (Exception e) {}
		// If the upload fails, data is null and building the String throws; that exception is not
		// caught here, so the task fails.
		String json = null;
		try {
			json = new String(data, "utf-8");
	    } catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
		result = parseJSON(json);
		if (getInfo("error_code")!=null) throw new Exception();
	}
	
//---------------------------------------
	
	public static String URLEncode(String text) {
		byte[] buffer = new byte[0];
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		StringBuffer encoded = new StringBuffer();

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			// Text longer than writeUTF's 65535-byte limit makes it throw; buffer then stays empty
			// and the method returns "".
			dos.writeUTF(text);
			buffer = baos.toByteArray();
		} catch (Exception e) {
		} finally {
			// release all resources
			if (dos!=null) try { dos.close(); } catch (Exception e) {}
			if (baos!=null) try { baos.close(); } catch (Exception e) {}
		}

		// do url encoding, skipping the two length bytes written by writeUTF
		for (int j=2; j<buffer.length; ++j) {
			// Bytes of non-ASCII characters are negative, so indexOf never finds them and they are
			// always escaped.
			if (URL_UNRESERVED.indexOf(buffer[j])>=0) {
				encoded.append((char)buffer[j]);
			} else {
				encoded.append('%').append(HEX[(buffer[j] >> 4) & 0xf]).append(HEX[buffer[j] & 0xf]);
			}
		}

		return encoded.toString();
	}
	
	/**
	 * Reads the value after "user_id" from the raw reply text. The 9 skips `user_id":`, and the
	 * value ends at whichever of '}' or ',' comes first, so `"user_id":123}` gives "123".
	 */
	private static String parseId(String body) {
		String token = null;
		int TokenStart = body.indexOf("user_id",0);
		if (TokenStart >=0)
		{
			TokenStart = TokenStart + 9;

			int end = body.indexOf("}", TokenStart);
			int end1 = body.indexOf(",", TokenStart);

			int TokenEnd = -1;

			if (end > 0) TokenEnd = end;
			if (end1 > 0)
			{
				// When both a ',' and a '}' follow, the nearer one ends the value.
				if (TokenEnd > end1) TokenEnd = end1;
			}

			System.out.println("+userID:  " + TokenStart + " xx  "  + TokenEnd + "            " + body.length() );
			System.out.println("+userID:  " + body.substring(TokenStart, TokenEnd)  );

			if (TokenStart !=-1 && TokenEnd!=-1)
			{
				String tmp = body.substring(TokenStart, TokenEnd).trim();
				token = StringUnescaper.unescape(tmp);

				System.out.println("userID:  " + userID);

			}
		}
		return token;
	}
	/**
	 * Same scan as parseId for "error_code", skipping the 12 characters of `error_code":`.
	 * getResults uses it only for logging.
	 */
	private static String parseErrorCode(String body) {
		String token = null;
		int TokenStart = body.indexOf("error_code",0);
		if (TokenStart >=0)
		{
			TokenStart = TokenStart + 12;

			int end = body.indexOf("}", TokenStart);
			int end1 = body.indexOf(",", TokenStart);

			int TokenEnd = -1;

			if (end > 0) TokenEnd = end;
			if (end1 > 0)
			{
				if (TokenEnd > end1) TokenEnd = end1;
			}

			System.out.println("+ErrorCode:  " + TokenStart + " xx  "  + TokenEnd + "            " + body.length() );
			System.out.println("+ErrorCode:  " + body.substring(TokenStart, TokenEnd)  );

			if (TokenStart !=-1 && TokenEnd!=-1)
			{
				String tmp = body.substring(TokenStart, TokenEnd).trim();
				token = StringUnescaper.unescape(tmp);

				System.out.println("ErrorCode:  " + token);

			}
		}
		return token;
	}
	
	
}
