package com.ibm.productivity.tools.core.internal.core;

import com.ibm.productivity.tools.xforms.XHttpClientJava;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.IUnoObjectInterface;
import com.sun.star.uno.UnoRuntime;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * UNO service "HttpClient". The caller sets the method, URL and content, calls send(), then reads
 * the code, type, length and body through the getters. All of this state lives on the instance and
 * is kept between calls.
 */
public class HttpClientJava extends WeakBase implements XServiceInfo, XHttpClientJava, IUnoObjectInterface {

    static final String __serviceName = "HttpClient";
    static byte[] bANewText = null;

    String sMethod = new String("GET");
    String sURL = new String("");
    byte[] outBuffer = null;

    int iRetCode = 200;
    int iRetLen = 0;
    String sRetType = null;
    byte[] inBuffer = null;

    public String getImplementationName() {
	return getClass().getName();
    }

    public boolean supportsService(String serviceName) {

	// The match is exact and case-sensitive.
	if (serviceName.equals(__serviceName))
	    return true;
	else
	    return false;
    }

    public String[] getSupportedServiceNames() {
	String[] retValue = new String[1];
	retValue[0] = __serviceName;
	return retValue;
    }

    public String test() {

	return new String("test OK");
    }

    /**
     * Set request method.<br>
     * Can be invoked before sending http request.<br>
     * 
     * @param method
     *            Method name of the request,"GET",or "POST" or"PUT"
     * 
     */
    public void setRequestMethod(String method) {

	sMethod = method;
    }

    /**
     * Set request URL.<br>
     * Can be invoked before sending http request.<br>
     * 
     * @param suffix
     *            HTTP protocal is needed explicitly.
     */
    public void setRequestURL(String suffix) {

	sURL = suffix;
    }

    /**
     * Set request content.<br>
     * Can be invoked before sending http request.<br>
     * 
     * @param sContent
     *            bytes content of request data
     * @param length
     *            The position that delimiter the bytes,it's to say,you can put
     *            a longer bytes array to length through such a method.
     */
    public void setRequestContent(byte[] sContent, int length) {

	// Only the first length bytes are kept. A length larger than sContent.length makes arraycopy
	// throw IndexOutOfBoundsException.
	outBuffer = new byte[length];
	System.arraycopy(sContent, 0, outBuffer, 0, length);
    }

    /**
     * HTTP method.<br>
     * 
     * @return
     */
    public String send() {

	// Always returns "SEND". The outcome is read from getResponseCode(): -1 means an exception,
	// including an unsupported method name.
	try {
	    URL url = new URL(sURL);
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    conn.setRequestMethod(sMethod);
	    conn.setRequestProperty("User-Agent", "IBM_Productivity_Tools");
	    conn.setRequestProperty("Accept", "*/*");
	    OutputStreamWriter wr;
	    // PUT and POST read outBuffer, so setRequestContent must be called first. POST bytes are
	    // decoded and re-encoded with the platform default charset.
	    if ("PUT".equalsIgnoreCase(sMethod)) {
		conn.setRequestProperty("Content-Length", String.valueOf(outBuffer.length));
		conn.setRequestProperty("Content-type", "application/xml");
		conn.setDoOutput(true);
		OutputStream os = conn.getOutputStream();
		os.write(outBuffer);
		os.flush();
	    } else if ("POST".equalsIgnoreCase(sMethod)) {
		conn.setRequestProperty("Content-type", "application/xml");
		conn.setDoOutput(true);
		wr = new OutputStreamWriter(conn.getOutputStream());
		String sContent = new String(outBuffer);
		wr.write(sContent);
		wr.flush();
	    } else if ("GET".equalsIgnoreCase(sMethod)) {
		conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
		conn.connect();
	    } else {
		throw new Exception("METHOD Wrong");
	    }

	    iRetCode = conn.getResponseCode();
	    // On a non-2xx code, the type, length and body from an earlier send are left unchanged.
	    if (iRetCode >= 300 || iRetCode < 200) {
		// The return bytes isn't avaiable if error happened.
		return new String("Error happened : " + iRetCode + " code returned");
	    }

	    sRetType = conn.getContentType();
	    // Drops the parameters, e.g. "application/xml; charset=UTF-8" becomes "application/xml".
	    int pos = sRetType == null ? -1 : sRetType.indexOf(';');
	    if (pos >= 0 && pos < sRetType.length())
		sRetType = sRetType.substring(0, pos);

	    // Only 200 reads a body. Other 2xx codes keep the previous inBuffer and iRetLen.
	    if (iRetCode == 200) {
		iRetLen = conn.getContentLength();
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String readline = null;
		StringBuffer content = new StringBuffer();
		// Line breaks are kept as received. iRetLen is the header value and
		// can differ from inBuffer.length.
		int c;
		while ((c = in.read()) != -1) {
		    content.append((char) c);
		}
		inBuffer = content.toString().getBytes();
	    }
	} catch (Exception e) {
	    iRetCode = -1;
	}

	return new String("SEND");
    }

    /**
     * Get result of HTTP method.<br>
     * 
     * @return int
     * 
     */
    public int getErrcode() {

	// Returns the same value as getResponseCode().
	return iRetCode;
    }

    public int getResponseCode() {

	return iRetCode;
    }

    /**
     * Get MIME type of response.<br>
     * 
     * @return string
     * 
     */
    public String getResponseType() {

	return sRetType;
    }

    /**
     * Get length of response.<br>
     * 
     * @return int <br>
     */
    public int getResponseLen() {

	return iRetLen;
    }

    /**
     * Get content of response.<br>
     * 
     * @return bytes
     */
    public byte[] getResponseContent() {

	return inBuffer;
    }

    /**
     * Generated once per instance, so getOid() is stable for the object's lifetime.
     */
    final String Oid = java.util.UUID.randomUUID().toString();

    public String getOid() {
	return Oid;
    }
}
