/*
 * Issues HTTP requests over HttpURLConnection and returns the reply as a ByteBuffer, a String or,
 * for the file download, a Boolean, with null on failure. Every request method parses the URL and
 * opens the connection through open(), so a proxy set by setProxy applies. Each then turns caching
 * and automatic redirects off, applies the HttpConstant timeouts and reads the reply. Each call
 * overwrites the public error field with its outcome, so a caller has to read error right after
 * its call and before the next one. pan_httpclient and pan_call_url sign the request with
 * Global.credential and a params map. call_url and call_chapter send an optional text body and
 * follow one 302 by hand, and the download methods use a plain GET.
 */
package com.sohu.pan.wuhan;

import com.sohu.pan.api.Sign;
import com.sohu.pan.constants.Global;
import com.sohu.pan.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

/**
 * One instance holds a single proxy setting and a single error slot, so calls that share an
 * instance also share both.
 */
public class DirectUrl {
    /**
     * Log tag used by the download methods and their cleanup logging.
     */
    private final String TAG="DirectUrl";
    /**
     * Result of the last request. OK means success, ParamNull a null URL, Url an unparsable one,
     * Timeout a SocketTimeoutException, NetIO any other IOException, and Fail a non-OK status or
     * any other exception. Methods that return a String for a non-200 reply also set Fail, so a
     * non-null return alone does not mean success.
     */
    public HttpConstant.Error error;

    /**
     * Starts with no proxy and error OK, so error reads OK until the first request runs.
     */
    public DirectUrl(){
        proxy = null;
        error = HttpConstant.Error.OK;
    }

    /**
     * Gives the same starting state as the no-argument constructor.
     */
    public DirectUrl(String accessToken){
       this();
    }

    /**
     * open() reads this on every later request; passing null has the same effect as delProxy.
     */
    public void setProxy(Proxy __proxy){
        proxy  = __proxy;
    }
    public void delProxy(){
        proxy = null;
    }
    public boolean isProxy(){
        return proxy != null;
    }

    /** Opens the connection through the proxy when one is set. */
    private HttpURLConnection open(URL url) throws IOException {
        return (HttpURLConnection) (proxy != null ? url.openConnection(proxy) : url.openConnection());
    }

    /**
     * Sends a signed request. A 200 reply gives its body as a ByteBuffer with error OK, and any
     * other reply that can be read gives its text as a String with error Fail. A null URL, a bad
     * URL or an exception gives null with the matching error code. Here the params map is only
     * handed to Sign.genSignToHeader.
     */
    public Object pan_httpclient(String url, String httpMethod, Map<String,String> params) {
        URL serviceUrl = null;
        // A null URL is rejected before any connection is attempted.
        if (url == null) {
            error = HttpConstant.Error.ParamNull;
            return null;
        }
        try {
            serviceUrl = new URL(url);
            Log.i("***","http to ----> "+url);
        } catch (MalformedURLException e) {
            error = HttpConstant.Error.Url;
            return null;
        }
        // A null or empty method falls back to GET; any other string goes to setRequestMethod
        // unchanged, and a ProtocolException it throws is caught below as NetIO.
        if (httpMethod == null)
            httpMethod = "GET";
        else if (httpMethod != null) {
            if (httpMethod.equals(""))
                httpMethod = "GET";
        }
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        BufferedReader br = null;
        try {
            conn = open(serviceUrl);
            if (conn == null) {
                error = HttpConstant.Error.Fail;
                return null;
            }
            // These settings only take effect when made before connect(). With redirects off, a
            // 3xx reply lands in the non-200 branch.
            conn.setUseCaches(false);
            conn.setRequestMethod(httpMethod);
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
            // The signing step gets the connection before connect(), while request headers can
            // still be added, together with the shared credential and the params.
            Sign.genSignToHeader(conn, Global.credential, params);
            conn.setReadTimeout(HttpConstant.READ_TIMEOUT);
            conn.connect();


            // getResponseCode blocks until the status line arrives, so a read timeout here ends in
            // the Timeout branch.
            int code = conn.getResponseCode();
            Log.i("---", "response code: "+code);
            if (HttpURLConnection.HTTP_OK == code) {
                int len = 0;
                // The body is gathered in an array that starts at 1 MiB and doubles when full, in
                // 4096-byte reads at a growing offset,
                // then copied into a buffer of the exact length. For example, 10000 bytes arrive
                // at offsets 0..9999 and give a ByteBuffer of capacity 10000.
                int maxLen = 1024 * 1024; //first 1M
                byte[] sBuf = new byte[maxLen];
                while (true) {
                    // The check keeps at least 4096 free bytes after len, so the read below never
                    // writes past the array. For example, at len 1044481 the sum 1048577 exceeds
                    // 1048576, and the array doubles to 2097152.
                    if (len + 4096 > sBuf.length)
                        sBuf = Arrays.copyOf(sBuf, sBuf.length * 2);
                    // Each read continues the same response body stream; end of stream returns -1,
                    // which ends the loop.
                    int read = conn.getInputStream().read(sBuf, len, 4096);
                    if (read <= 0)
                        break;
                    len += read;
                }
                // put leaves the position at len, equal to the limit, and the buffer is returned
                // without flip. A reader has to flip or rewind it, or use array(), to see the
                // bytes; an empty 200 body gives capacity 0.
                ByteBuffer buffer = ByteBuffer.allocate(len);
                buffer.put(sBuf, 0, len);
                error = HttpConstant.Error.OK;
                return buffer;
            } else {
                // For status codes of 400 and above, getInputStream throws IOException, so those
                // replies end in the NetIO branch. This text branch serves other non-200 codes
                // such as 3xx.
                StringBuilder response = new StringBuilder();
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = null;
                // readLine strips line terminators, so the lines of the reply are joined with
                // nothing between them.
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
                error = HttpConstant.Error.Fail;
                return response.toString();
            }
        } catch (SocketTimeoutException e) {
            error = HttpConstant.Error.Timeout;
            return null;
        } catch (IOException e) {
            error = HttpConstant.Error.NetIO;
            return null;
        } catch (Exception e) {
            error = HttpConstant.Error.Fail;
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (Exception e) {
                }
            }
            if (dos != null) {
                try {
                    dos.flush();
                    dos.close();
                    dos = null;
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Follows the same request and result rules as pan_httpclient, with the status test inverted:
     * a non-200 reply gives its text as a String with Fail, and a 200 reply gives a ByteBuffer
     * with OK.
     */
    public Object pan_call_url(String url, String httpMethod, Map<String,String> params){
        URL serviceUrl = null;
        if (url == null) {
            error= HttpConstant.Error.ParamNull;
            return null;
        }
        try {
            serviceUrl = new URL(url);
            Log.i("***","http to ----> "+url);
        } catch (MalformedURLException e) {
            error = HttpConstant.Error.Url;
            return null;
        }
        if (httpMethod == null)
            httpMethod = "GET";
        else if (httpMethod != null) {
            if (httpMethod.equals(""))
                httpMethod = "GET";
        }
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        BufferedReader br = null;
        try {
            conn = open(serviceUrl);
            if (conn == null) {
                error = HttpConstant.Error.Fail;
                return null;
            }
            conn.setUseCaches(false);
            conn.setRequestMethod(httpMethod);
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
            Sign.genSignToHeader(conn, Global.credential,params);
            conn.setReadTimeout(HttpConstant.READ_TIMEOUT);
            conn.connect();


            int code = conn.getResponseCode();
            Log.i("---", "response code: "+code);
            // Codes of 400 and above never reach this text branch; getInputStream throws for them,
            // and the call ends with NetIO.
            if (HttpURLConnection.HTTP_OK != code) {
                StringBuilder response = new StringBuilder();
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = null;
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
                error = HttpConstant.Error.Fail;
                return response.toString();
            } else {
                int len = 0;
                int maxLen = 1024 * 1024; //first 1M
                byte[] sBuf = new byte[maxLen];
                while (true) {
                    // Doubling keeps 4096 free bytes ahead of len. A 3 MiB body, for example,
                    // grows the array from 1 MiB to 2 MiB and then to 4 MiB.
                    if (len + 4096 > sBuf.length)
                        sBuf = Arrays.copyOf(sBuf, sBuf.length * 2);
                    int read = conn.getInputStream().read(sBuf, len, 4096);
                    if (read <= 0)
                        break;
                    len += read;
                }
                // Returned with its position at len, as in pan_httpclient; flip it before reading.
                ByteBuffer buffer = ByteBuffer.allocate(len);
                buffer.put(sBuf, 0, len);
                error = HttpConstant.Error.OK;
                return buffer;
            }
        } catch (SocketTimeoutException e) {
            error = HttpConstant.Error.Timeout;
            return null;
        } catch (IOException e) {
            error = HttpConstant.Error.NetIO;
            return null;
        } catch (Exception e) {
            error = HttpConstant.Error.Fail;
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (Exception e) {
                }
            }
            if (dos != null) {
                try {
                    dos.flush();
                    dos.close();
                    dos = null;
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
    /**
     * Sends an optional unsigned text body and reads the reply as text. A 200 gives a String with
     * OK, and any other non-302 code gives its text with Fail. A 302 is followed once: a 200 from
     * the target returns its body as a ByteBuffer, and anything else gives null with Fail.
     */
    protected Object call_url(String url, String httpMethod, String content) {

        URL serviceUrl = null;
        if (url == null) {
            error = HttpConstant.Error.ParamNull;
            return null;
        }
        try {
            serviceUrl = new URL(url);
            Log.i("***", "http to ----> "+url);
            Log.i("***", "http to ----> "+content);
        } catch (MalformedURLException e) {
            error = HttpConstant.Error.Url;
            return null;
        }
        if (httpMethod == null)
            httpMethod = "GET";
        else if (httpMethod != null) {
            if (httpMethod.equals(""))
                httpMethod = "GET";
        }
        // result carries the value out of the try blocks, so it is returned only after both
        // finally blocks have closed the streams and connections.
        Object result = null;
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        BufferedReader br = null;
        try {

            conn = open(serviceUrl);
            if (conn == null) {
                error=HttpConstant.Error.Fail;
                return null;
            }
            conn.setRequestMethod(httpMethod);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
            conn.setReadTimeout(HttpConstant.READ_TIMEOUT);
            // setDoOutput has to be set before connect(), and only when there is a body;
            // getOutputStream is refused on a connection without it.
            if (content != null)
                conn.setDoOutput(true);
            conn.connect();
            if (content != null) {
                // The body must be written after connect() and before getResponseCode, since
                // reading the status ends the request. writeBytes sends only the low eight bits of
                // each char, so the content goes out unchanged only when every char is below 256.
                dos = new DataOutputStream(conn.getOutputStream());
                Log.i("--------", content);
                dos.writeBytes(content);
                dos.flush();
                // Closing the stream finishes the body, and setting dos to null keeps the finally
                // blocks from flushing or closing it again.
                dos.close();
                dos = null;
            }

            URL rurl = null;
            int code = conn.getResponseCode();
            Log.i("---", "response code: "+ code);
            // Only 302 is followed; 301, 303 and 307 fall into the text branches because automatic
            // redirects are off.
            if (HttpURLConnection.HTTP_MOVED_TEMP != code) {
                if (HttpURLConnection.HTTP_OK == code) {
                    StringBuilder response = new StringBuilder();
                    InputStream is = conn.getInputStream();
                    // The reader decodes with the platform default charset.
                    br = new BufferedReader(new InputStreamReader(is));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    error = HttpConstant.Error.OK;
                    result =  response.toString();
                } else {
                    StringBuilder response = new StringBuilder();
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    error = HttpConstant.Error.Fail;
                    result =  response.toString();
                }
            } else {

                // new URL needs an absolute URL, so a relative Location such as a bare path fails
                // to parse and returns null with Url.
                String location = conn.getHeaderField("location");
                Log.i("---", "redirect to :" + location);
                try {
                    rurl = new URL(location);
                } catch (MalformedURLException e) {
                    error= HttpConstant.Error.Url;
                    return null;
                }
                dos = null;
                HttpURLConnection conn2 = null;
                try {
                    conn2 = open(rurl);
                    if (conn2 == null) {
                        error= HttpConstant.Error.Fail;
                        return null;
                    }
                    // The redirect target is fetched with GET and no body or signature, whatever
                    // method and content the first request had.
                    conn2.setRequestMethod("GET");
                    conn2.setUseCaches(false);
                    conn2.setInstanceFollowRedirects(false);
                    conn2.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
                    conn2.setReadTimeout(HttpConstant.READ_TIMEOUT);
                    conn2.connect();

                    int code2 = conn2.getResponseCode();
                    Log.i("---", "redirect code: "+ code2 + " content_type: "+ conn2.getContentType());
                    // Only a 200 from the target yields data; any other code, including a second
                    // 302, gives null with Fail.
                    if (HttpURLConnection.HTTP_OK == code2) {
                        int len = 0;
                        Log.i("---", "redirect ok: "+ conn2.getResponseMessage());
                        int maxLen = 1024 * 1024; //first 1M
                        byte[] sBuf = new byte[maxLen];
                        while (true) {
                            // Same growing, 4096-byte-chunk gathering as in pan_httpclient.
                            if (len + 4096 > sBuf.length)
                                sBuf = Arrays.copyOf(sBuf, sBuf.length * 2);
                            int read = conn2.getInputStream().read(sBuf, len, 4096);
                            if (read <= 0)
                                break;
                            len += read;
                        }

                        // The buffer is returned unflipped, with its position equal to its length.
                        ByteBuffer buffer = ByteBuffer.allocate(len);
                        buffer.put(sBuf, 0, len);
                        error = HttpConstant.Error.OK;
                        result = buffer;
                    } else {
                        Log.i("---", "redirect error");
                        error = HttpConstant.Error.Fail;
                        result =  null;
                    }
                } catch (SocketTimeoutException e) {
                    error = HttpConstant.Error.Timeout;
                    return null;
                } catch (IOException e) {
                    error = HttpConstant.Error.NetIO;
                    return null;
                } catch (Exception e) {
                    error = HttpConstant.Error.Fail;
                    return null;
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                            br = null;
                        } catch (Exception e) {
                        }
                    }
                    if (dos != null) {
                        try {
                            dos.flush();
                            dos.close();
                            dos = null;
                        } catch (Exception e) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (conn2 != null) {
                        conn2.disconnect();
                    }
                }
            }

        } catch (SocketTimeoutException e) {
            error = HttpConstant.Error.Timeout;
            return null;
        } catch (IOException e) {
            error= HttpConstant.Error.NetIO;
            return null;
        } catch (Exception e) {
            error =HttpConstant.Error.Fail;
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (Exception e) {
                }
            }
            if (dos != null) {
                try {
                    dos.flush();
                    dos.close();
                    dos = null;
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached after both finally blocks; null here only follows a redirect whose target did
        // not answer 200.
        return result;
    }

    /**
     * Fetches a URL with a plain GET and returns a 200 body as a ByteBuffer; any other status
     * gives null with Fail. The body is gathered in two fixed arrays rather than one growing
     * array. The 1 MiB array takes up to 256 reads, and the rest of the body goes into an 8 MiB
     * array.
     */
    protected Object downloadResource(String url) {
        URL serviceUrl = null;
        if (url == null) {
            error=HttpConstant.Error.ParamNull;
            return null;
        }
        ByteBuffer buffer = null;
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            // URL parsing sits inside the try, so a malformed URL reaches the
            // MalformedURLException clause below. That clause must stay ahead of the IOException
            // clause because MalformedURLException is an IOException.
            serviceUrl = new URL(url);
            Log.i("***","http to ----> "+url);
            conn = open(serviceUrl);
            if (conn == null) {
                error = HttpConstant.Error.Fail;
                return null;
            }
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
            conn.setReadTimeout(HttpConstant.READ_TIMEOUT);
            conn.connect();
            int code = conn.getResponseCode();
            Log.i("---", "response code: "+code);
            if (HttpURLConnection.HTTP_OK == code) {
                int len = 0;
                int ii = 0;
                int headLen = 0;
                boolean find = false;
                int checkLen = 1024 * 1024; //checklen = 1M first
                byte[] sBuf = new byte[checkLen];
                byte[] lBuf = null;
                while (true) {
                    // Before this call at most 255 reads of up to 4096 bytes have happened, so len
                    // is at most 1044480 and the read fits in the 1 MiB array.
                    int read = conn.getInputStream().read(sBuf, len, 4096);
                    if (read <= 0)
                        break;
                    len += read;
                    ii++;
                    // checkLen / 4096 is 256, so the switch comes after the 256th read, counted by
                    // calls rather than bytes. If every read returns 4096 bytes, headLen is
                    // 1048576 at this point; short reads leave it smaller.
                    if (ii == checkLen / 4096) {
                        find = true;
                        headLen = len;
                        // A read whose end would pass 8388608 throws IndexOutOfBoundsException,
                        // which is caught below as Fail. Bodies larger than about 8 MiB therefore
                        // return null.
                        lBuf = new byte[checkLen * 8];//max 8M
                        while (true) {
                            read = conn.getInputStream().read(lBuf, len, 4096);
                            if (read <= 0)
                                break;
                            len += read;
                        }
                        break;
                    }
                }
                // The copy joins sBuf[0, headLen) and lBuf[headLen, len) into one buffer of len
                // bytes. It is returned with its position at len, unflipped.
                buffer = ByteBuffer.allocate(len);
                if (!find)
                    buffer.put(sBuf, 0, len);
                else {
                    // the head is in sBuf, the rest was read into lBuf at the same offsets
                    buffer.put(sBuf, 0, headLen);
                    buffer.put(lBuf, headLen, len - headLen);
                }
                error = HttpConstant.Error.OK;
                return buffer;
            } else {
                Log.e("---", "download from s3 error");
                error = HttpConstant.Error.Fail;
                return null;
            }

        } catch (MalformedURLException e) {
            error= HttpConstant.Error.Url;
            return null;
        } catch (SocketTimeoutException e) {
            error = HttpConstant.Error.Timeout;
            return null;
        } catch (IOException e) {
            error =HttpConstant.Error.NetIO;
            return null;
        } catch (Exception e) {
            error =HttpConstant.Error.Fail;
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (Exception e) {
                    if(e.getMessage()!=null)
                        e.printStackTrace();
                    else
                        Log.e(TAG,e.getMessage());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Streams a GET reply straight to the file at path in 512 KiB reads. A 200 reply returns
     * Boolean true with OK, and a non-200 status gives null with Fail. Every exception also
     * returns null, because status stays null, with the matching error code.
     */
    protected Object downloadNovel(String url, String path) {
        URL serviceUrl = null;
        if (url == null) {
            error = HttpConstant.Error.ParamNull;
            return null;
        }
        Boolean status = null;
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            serviceUrl = new URL(url);
            Log.i("***","http to ----> "+url);
            conn = open(serviceUrl);
            if (conn == null) {
                error = HttpConstant.Error.Fail;
                return null;
            }
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
            conn.setReadTimeout(HttpConstant.READ_TIMEOUT);
            conn.connect();
            int code = conn.getResponseCode();
            Log.i("---", "response code: "+code);
            if (HttpURLConnection.HTTP_OK == code) {
                byte[] buf = new byte[1024 * 512];
                // The file at path is created or truncated. A missing parent directory makes this
                // throw FileNotFoundException, which is reported as NetIO.
                FileOutputStream fileOutputStream = new FileOutputStream(path);
                // done turns true only after the whole body has been copied, so the finally below
                // deletes the partial file whenever the copy stopped by an exception.
                boolean done = false;
                try {
                    Log.i(TAG, "download path"+path);
                    for (; ; ) {
                        // Each read takes whatever is available, up to 512 KiB, and exactly that
                        // many bytes are written; only -1 marks the end.
                        int bufsize = conn.getInputStream().read(buf, 0, buf.length);
                        if (bufsize == -1) break;
                        fileOutputStream.write(buf, 0, bufsize);
                    }
                    done = true;
                } finally {
                    // The stream is closed before the delete, so the file is no longer held open
                    // when it is removed; the exception then continues to the outer catch clauses.
                    fileOutputStream.close();
                    if (!done)
                        new File(path).delete();
                }
                error = HttpConstant.Error.OK;
                // Autoboxed to Boolean.TRUE; callers see success as a non-null return.
                return true;
            } else {
                error = HttpConstant.Error.Fail;
                return null;
            }

        } catch (MalformedURLException e) {
            error = HttpConstant.Error.Url;
            return status;
        } catch (SocketTimeoutException e) {
            error = HttpConstant.Error.Timeout;
            return status;
        } catch (IOException e) {
            error = HttpConstant.Error.NetIO;
            return status;
        } catch (Exception e) {
            error = HttpConstant.Error.Fail;
            return status;
        } finally {
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (Exception e) {
                    if(e.getMessage()!=null)
                        e.printStackTrace();
                    else
                        Log.e(TAG,e.getMessage());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Uses the same GET and two-array gathering as downloadResource, with the same 256-read switch
     * and the same ceiling of about 8 MiB. The body comes back in memory as a ByteBuffer instead
     * of going to a file.
     */
    protected Object downloadNovel(String url) {
        URL serviceUrl = null;
        if (url == null) {
            error= HttpConstant.Error.ParamNull;
            return null;
        }
        ByteBuffer buffer = null;
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            serviceUrl = new URL(url);
            Log.i("***","http to ----> "+url);
            conn = open(serviceUrl);
            if (conn == null) {
                error=HttpConstant.Error.Fail;
                return null;
            }
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
            conn.setReadTimeout(HttpConstant.READ_TIMEOUT);
            conn.connect();
            int code = conn.getResponseCode();
            Log.i("---", "response code: "+code);
            if (HttpURLConnection.HTTP_OK == code) {
                int len = 0;
                int ii = 0;
                int headLen = 0;
                boolean find = false;
                int checkLen = 1024 * 1024; //checklen = 1M first
                byte[] sBuf = new byte[checkLen];
                byte[] lBuf = null;
                while (true) {
                    // len is at most 1044480 before this call, so each 4096-byte read fits in
                    // sBuf.
                    int read = conn.getInputStream().read(sBuf, len, 4096);
                    if (read <= 0)
                        break;
                    len += read;
                    ii++;
                    // For example, after 256 full reads headLen is 1048576, and the next read
                    // lands in lBuf at offset 1048576.
                    if (ii == checkLen / 4096) {
                        find = true;
                        headLen = len;
                        lBuf = new byte[checkLen * 8];//max 8M
                        while (true) {
                            read = conn.getInputStream().read(lBuf, len, 4096);
                            if (read <= 0)
                                break;
                            len += read;
                        }
                        break;
                    }
                }
                // Returned with its position at len; flip it or use array() before reading.
                buffer = ByteBuffer.allocate(len);
                if (!find)
                    buffer.put(sBuf, 0, len);
                else {
                    // the head is in sBuf, the rest was read into lBuf at the same offsets
                    buffer.put(sBuf, 0, headLen);
                    buffer.put(lBuf, headLen, len - headLen);
                }
                error = HttpConstant.Error.OK;
                return buffer;
            } else {
                Log.e("---", "download from s3 error");
                error = HttpConstant.Error.Fail;
                return null;
            }

        } catch (MalformedURLException e) {
            error = HttpConstant.Error.Url;
            return null;
        } catch (SocketTimeoutException e) {
            error = HttpConstant.Error.Timeout;
            return null;
        } catch (IOException e) {
            error= HttpConstant.Error.NetIO;
            return null;
        } catch (Exception e) {
            error = HttpConstant.Error.Fail;
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (Exception e) {
                    if(e.getMessage()!=null)
                        e.printStackTrace();
                    else
                        Log.e(TAG,e.getMessage());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    /**
     * Works like call_url with two differences: the output flag is set only for POST, and a 200
     * reply is decoded as GBK. Non-200 text still uses the default charset, and a followed 302
     * still returns raw bytes as a ByteBuffer.
     */
    protected Object call_chapter(String url, String httpMethod, String content) {

        URL serviceUrl = null;
        if (url == null) {
            error= HttpConstant.Error.ParamNull;
            return null;
        }
        try {
            serviceUrl = new URL(url);
            Log.i("***", "http to ----> "+url);
            Log.i("***", "http to ----> "+content);
        } catch (MalformedURLException e) {
            error = HttpConstant.Error.Url;
            return null;
        }
        if (httpMethod == null)
            httpMethod = "GET";
        else if (httpMethod != null) {
            if (httpMethod.equals(""))
                httpMethod = "GET";
        }
        Object result = null;
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        BufferedReader br = null;
        try {

            conn = open(serviceUrl);
            if (conn == null) {
                error = HttpConstant.Error.Fail;
                return null;
            }
            conn.setRequestMethod(httpMethod);
            // The method name is compared case-insensitively here. If content is given with any
            // other method, getOutputStream below throws ProtocolException, an IOException, so the
            // call returns null with NetIO.
            if (httpMethod.equalsIgnoreCase("POST"))
                conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
            conn.setReadTimeout(HttpConstant.READ_TIMEOUT);
            conn.connect();
            // The body goes out after connect() and before the status is read. As in call_url,
            // writeBytes keeps only the low byte of each char.
            if (content != null) {
                dos = new DataOutputStream(conn.getOutputStream());
                Log.i("--------", content);
                dos.writeBytes(content);
                dos.flush();
                dos.close();
                dos = null;
            }

            URL rurl = null;
            int code = conn.getResponseCode();
            Log.i("---", "response code: "+ code);
            if (HttpURLConnection.HTTP_MOVED_TEMP != code) {
                if (HttpURLConnection.HTTP_OK == code) {
                    StringBuilder response = new StringBuilder();
                    InputStream is = conn.getInputStream();
                    // Only this 200 branch decodes as GBK; lines are still joined without their
                    // terminators.
                    br = new BufferedReader(new InputStreamReader(is,"gbk"));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    error =  HttpConstant.Error.OK;
                    result =  response.toString();
                } else {
                    StringBuilder response = new StringBuilder();
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    error =  HttpConstant.Error.Fail;
                    result = response.toString();
                }
            } else {

                // Location must be an absolute URL; a relative one fails to parse and returns null
                // with Url.
                String location = conn.getHeaderField("location");
                Log.i("---", "redirect to :" + location);
                try {
                    rurl = new URL(location);
                } catch (MalformedURLException e) {
                    error = HttpConstant.Error.Url;
                    return null;
                }
                dos = null;
                HttpURLConnection conn2 = null;
                try {
                    conn2 = open(rurl);
                    if (conn2 == null) {
                        error = HttpConstant.Error.Fail;
                        return null;
                    }
                    // As in call_url, the target is fetched by GET without the body. Its 200 body
                    // is returned as raw bytes, not decoded as GBK.
                    conn2.setRequestMethod("GET");
                    conn2.setUseCaches(false);
                    conn2.setInstanceFollowRedirects(false);
                    conn2.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
                    conn2.setReadTimeout(HttpConstant.READ_TIMEOUT);
                    conn2.connect();

                    int code2 = conn2.getResponseCode();
                    Log.i("---", "redirect code: "+ code2 + " content_type: "+ conn2.getContentType());
                    if (HttpURLConnection.HTTP_OK == code2) {
                        int len = 0;
                        Log.i("---", "redirect ok: "+ conn2.getResponseMessage());
                        int maxLen = 1024 * 1024; //first 1M
                        byte[] sBuf = new byte[maxLen];
                        while (true) {
                            // Doubling keeps 4096 free bytes ahead of len, as in pan_httpclient.
                            if (len + 4096 > sBuf.length)
                                sBuf = Arrays.copyOf(sBuf, sBuf.length * 2);
                            int read = conn2.getInputStream().read(sBuf, len, 4096);
                            if (read <= 0)
                                break;
                            len += read;
                        }

                        ByteBuffer buffer = ByteBuffer.allocate(len);
                        buffer.put(sBuf, 0, len);
                        error =  HttpConstant.Error.OK;
                        result =  buffer;
                    } else {
                        Log.i("---", "redirect error");
                        error =  HttpConstant.Error.Fail;
                        result =  null;
                    }
                } catch (SocketTimeoutException e) {
                    error =  HttpConstant.Error.Timeout;
                    return null;
                } catch (IOException e) {
                    error =  HttpConstant.Error.NetIO;
                    return null;
                } catch (Exception e) {
                    error =  HttpConstant.Error.Fail;
                    return null;
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                            br = null;
                        } catch (Exception e) {
                        }
                    }
                    if (dos != null) {
                        try {
                            dos.flush();
                            dos.close();
                            dos = null;
                        } catch (Exception e) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (conn2 != null) {
                        conn2.disconnect();
                    }
                }
            }

        } catch (SocketTimeoutException e) {
            error = HttpConstant.Error.Timeout;
            return null;
        } catch (IOException e) {
            error =  HttpConstant.Error.NetIO;
            return null;
        } catch (Exception e) {
            error = HttpConstant.Error.Fail;
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (Exception e) {
                }
            }
            if (dos != null) {
                try {
                    dos.flush();
                    dos.close();
                    dos = null;
                } catch (Exception e) {
               }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // null here only follows a redirect whose target did not answer 200.
        return result;

    }

    /**
     * null means direct connections. open() reads this on every request, so setProxy and delProxy
     * affect only later requests.
     */
    private Proxy proxy;
}
