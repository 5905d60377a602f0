/*
 * Runs one HTTP request described by a TimedFetcher on its own thread and stores the trimmed
 * response text back into that TimedFetcher through setResult. The connection is opened on the
 * URL, given headers, method and body, then reopened along 302 redirects before the reply is read
 * character by character. IO failures are printed and leave the result unset, and every stream and
 * connection is closed in the finally block.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpFetchTask implements Runnable {
    private TimedFetcher request;

    HttpFetchTask(TimedFetcher request) {
        this.request = request;
    }

    public final void run() {
        StringBuffer result = new StringBuffer();

        HttpConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        
        try {
            conn = (HttpConnection) Connector.open(this.request.getUrl());
            // Headers, method and body are applied only when the params table has entries;
            // otherwise the request keeps the connection's default method and sends no body.
            if (this.request.getParams() != null && this.request.getParams().size() > 0) {//有設定參數
              for(final Enumeration param = this.request.getParams().keys(); param.hasMoreElements();) {
                String key = (String)param.nextElement();
                conn.setRequestProperty(key, (String)this.request.getParams().get(key));
              }
              
              // getMethod must hold a decimal string; a non-numeric value throws
              // NumberFormatException, which the IOException handler does not catch. Codes other
              // than 1, 2 and 3 leave the method unchanged.
              switch (Integer.parseInt(this.request.getMethod())) {
                case 1:
                  conn.setRequestMethod(HttpConnection.POST);
                  break;
                case 2:
                  conn.setRequestMethod(HttpConnection.GET);
                  break;
                case 3:
                  conn.setRequestMethod(HttpConnection.HEAD);
                  break;
              }
              //寫出請求內容
              os = conn.openOutputStream();
              // The body is sent as its bytes in the platform default encoding.
              os.write(this.request.getBody().getBytes());
              os.flush();
            }
            // The request is sent when the response code is first read, so redirects are
            // followed only after the headers, method and body are set. A 302 is followed by
            // reopening at its Location header; one without it ends the loop.
            while (conn.getResponseCode() == HttpConnection.HTTP_MOVED_TEMP) {
                if (conn.getHeaderField("location") != null) {
                    // The old connection is kept in a local until the new one is open, so its
                    // Location header can be read first and it can still be closed.
                    HttpConnection moved = conn;
                    conn = (HttpConnection) Connector.open(conn.getHeaderField("location"));
                    moved.close();
                } else {
                    break;
                }
            }
            if ((is = conn.openInputStream()) != null) {
                // Each byte is cast straight to a char, so byte 0xE4 becomes the character U+00E4
                // and multibyte text is not decoded.
                for(int ch; (ch = is.read()) != -1;) {
                	is.available();
                    result.append((char)ch);
                }

                // If openInputStream throws, this line is skipped and setResult is never called.
                this.request.setResult(result.toString().trim());
            }
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
            // All three closes share one catch, so a failure closing the input stream skips
            // closing the output stream and connection.
            try {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }

                if (conn != null) {
                    conn.close();
                }
            } catch (IOException e) {
            	e.printStackTrace();
            }

        }

    }
}
