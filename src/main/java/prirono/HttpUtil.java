/*
 * Collects HTTP helpers. They give reason phrases for status codes, parse query strings into
 * URL-decoded name/value pairs, and decode values marked by a GZIP prefix from base64 and gzip.
 * They also write a map back as a query string. A parameter without '=' is represented by the
 * TRUE_VALUE instance, which writeQuery recognises by identity and writes as the bare name.
 */
package prirono;

import java.io.IOException;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MapCollection;
import prirono.util.AbstractAppender;
import prirono.util.Base;
import prirono.util.ContextException;
import prirono.util.DataUtil;
import prirono.util.OctoBuffer;
import prirono.util.StringMisc;
import prirono.util.UrlEncoder;

public final class HttpUtil
{

    public static String statusText(int code)
    {
	switch(code) {
	case 100: return "Continue";
	case 200: return "OK";
	case 201: return "Created";
	case 202: return "Accepted";
	case 204: return "No Content";
	case 206: return "Partial content";
	case 207: return "Multi-Status";

	case 300: return "Multiple choices";
	case 301: return "Moved Permanently";
	case 302: return "Moved Temporarily";
	case 303: return "See Other";
	case 304: return "Not Modified";
	case 305: return "Use proxy";
	case 307: return "Temporary Redirect";

	case 400: return "Bad Request";
	case 401: return "Unauthorized";
	case 403: return "Forbidden";
	case 404: return "Not Found";
	case 405: return "Method not allowed";
	case 406: return "Not acceptable";
	case 407: return "Authentication Required";
	case 409: return "Conflict";
	case 410: return "Gone";
	case 411: return "Length Required";
	case 412: return "Precondition failed";
	case 413: return "Request entity too large";
	case 415: return "Unsupported media type";
	case 422: return "Unprocessable Entity";
	case 423: return "Locked";
	case 424: return "Failed Dependency";
	case 416: return "Requested Range Not Satisfiable";
	case 417: return "Expectation Failed";

	case 500: return "Internal Server Error";
	case 501: return "Not Implemented";
	case 502: return "Bad Gateway";
	case 503: return "Service Unavailable";
	case 504: return "Gateway Timeout";
	case 507: return "Insufficient Storage";
	default:
	    // Unknown codes are logged and still get a generic phrase, so the caller always receives a
	    // non-null string.
	    Log2.log("Code number " + code + " unknown - add it to the switch case!", 5, "HttpMisc");
	    return "HTTP response " + code;
	}
    }

    public static void parseQuery(String url, NameValueSink sink) throws ContextException
    {
	String[] st = StringMisc.split(url, '&', false);
	for (int i=0; i<st.length; i++) {
	    String npair = st[i];
	    // Splits only at the first '=', so 'x=a=b' gives x and 'a=b', and 'a=1&b' gives a=1 and b
	    // paired with TRUE_VALUE.
	    int eq = npair.indexOf('=');
	    if (eq < 0) 
		sink.accept(decodeUrl(npair), TRUE_VALUE);
	    else 
		sink.accept(decodeUrl(npair.substring(0, eq)), decodeUrl(npair.substring(eq + 1)));
	}
    }

    public static String decode(String encVal, char separator) throws ContextException
    {
	if (encVal.startsWith("GZIP")) {
	    encVal = encVal.substring(4);
	    OctoBuffer decoded = new OctoBuffer(Base.BASE64_DOT_DASH.decode(encVal));
	    try {
		// Decompressed bytes are read as UTF-8; an IO failure is logged and rethrown as
		// ContextException.
		return DataUtil.readGzipped(decoded, 16*1024*1024).readAllUtf8();
	    } catch (IOException e) {
		Log2.log(e, "Unzip failed", 138, "HttpMisc");
		throw new ContextException("" + e);
	    }
	}
	// The separator becomes a space before percent-decoding, so '%2B' still yields a literal '+'.
	return Base.percentDecode(encVal.replace(separator, ' '));
    }

    public static String decodeUrl(String encVal) throws ContextException
    {
	return decode(encVal, '+');
    }

    // Value of a parameter given without '='; compared by identity
    public static final String TRUE_VALUE = new String("true");

    public static void writeQuery(MapCollection m, AbstractAppender dst)
    {
	// Writes nothing for an empty map; otherwise entries are joined by '&' with none at the start
	// or end.
	if (m.isEmpty()) return;
	
	IMapIterator iter = m.mapIterator();
	iter.next();
	while (true) {
	    String k = (String) iter.key();
	    String v = (String) iter.value();

	    // A null value or TRUE_VALUE produces just the encoded name, which parseQuery reads back
	    // as TRUE_VALUE.
	    UrlEncoder.UNRESERVED.encodeTo(dst, k);
	    if (v == "\u771ftrue") 
		dst.appendText("=true");
	    else if (v != null && v != TRUE_VALUE) {
		UrlEncoder.UNRESERVED.encodeTo(dst.appendChar('='), v);
	    }
	    if (!iter.advance()) return;
	    dst.appendText("&");
	}
    }

    public static HashMap parseQueryMap(String query) throws ContextException
    {
	HashMap m = new HashMap(3);
	parseQuery(query, new OptionMap(m));
	return m;
    }
}
