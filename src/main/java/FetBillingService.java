/**
 * Requests the user's id from a remote portal, sends purchase and SMS billing requests, and
 * fetches billing info. Each call builds a fresh TimedFetcher, using the constructor's timeout, or
 * TimedFetcher's own default when that timeout is zero. Every reply is re-read by taking the
 * fetched string's ISO-8859-1 bytes and decoding them as UTF-8. The methods share only the timeout
 * field and keep nothing between calls, so they can be called in any order.
 */
public final class FetBillingService implements BillingApi {
    private long timeout = 0x0L;

    // 建構子
    public FetBillingService( ) {
	    System.gc();
    }

    public FetBillingService(long timeout) {
	    this.timeout = timeout;
		System.gc();
	}

    // 取得該用戶的 fetuid
    public final String [] fetchSession() {
	TimedFetcher conn = null;
	String recv = "";
	String [] myuid = null;

	try {
	    if (timeout != 0)
		conn = new TimedFetcher(timeout);
	    else
		conn = new TimedFetcher();

	    // When each char of the reply holds one byte, this turns it into proper text; for example,
	    // the three bytes of one UTF-8 character become a single char.
	    recv = new String ((conn.fetch
			("http://idconvert.partner.example/IDConvert/" +
		 "games.portal.example/xhtml/getFetUid.jsp", null,
				 null, null)).getBytes("ISO-8859-1"), "utf-8");
	    // The result is null for an empty reply or one without the opening tag, and {"2", text
	    // between the tags} otherwise. For "<FetUid>abc</FetUid>" the substring runs from 8, the
	    // tag's length, to 11, giving "abc".
	    if (!recv.equals("")) {
		// [0] = "2", [1] = fetuid
		myuid = new String [2];
		myuid[0] = "";
		myuid[1] = "";
		myuid[0] = "2";
		if (recv.indexOf("<FetUid>") > -1)
		    myuid[1] = recv.substring(recv.indexOf("<FetUid>") + 8,
                                              recv.indexOf("</FetUid>"));
		else
		    myuid = null;
	    } else
		myuid = null;
	}
	catch (java.io.UnsupportedEncodingException encodex) {
	    encodex.printStackTrace();
	}
	finally {
	    conn = null;
	}

	// This is also null if the decoding step throws.
	return myuid;
    }

    public final String sendPurchase( String pmcode, String mnCode, String fetUid) {
	TimedFetcher conn = null;
	String recv = null;
	try {
	    if (timeout != 0)
		conn = new TimedFetcher(timeout);
	    else 
		conn = new TimedFetcher();

	    // The parameters go into the URL as given, with is_sms_billing=0. The decoded reply is
	    // returned unparsed, or null if decoding fails.
	    recv = new String
		((conn.fetch("http://games.portal.example/xhtml/index.jsp?"+
			     "uid=" + fetUid + "&game_item_id=" + pmcode +
			     "&op_id=" + mnCode + "&is_sms_billing=0&ua=" +
			     DeviceInfo.getUserAgent(),
			     null, null, null)).getBytes("ISO-8859-1"), "utf-8");
	}
	catch (java.io.UnsupportedEncodingException encodex) {
	    encodex.printStackTrace();
	}
	finally {
	    conn = null;
	}

	return recv;
    }

    // 取得信用卡付款頁的 url & params
    // 繼而將回應內容 push 入 queue
    public final String fetchSmsTransId() {
	TimedFetcher conn = null;
	String recv = null;
	String params = null;
	try {
	    if (timeout != 0)
		conn = new TimedFetcher(timeout);
	    else 
		conn = new TimedFetcher();

	    recv = new String((conn.
			       fetch("http://games.portal.example/xhtml/" +
				     "ccnet_get_billing_info.jsp?",
				     null, null, null)).getBytes("ISO-8859-1"),
			      "utf-8");
	    // indexOf gives -1 or an index below the length, so params is set to the text after the
	    // first '@', or to the whole reply when there is no '@'.
	    int idx = recv.indexOf("@");
	    if (idx < recv.length())
		params = recv.substring(idx + 1, recv.length());

	    // push to queue
	    BillingRequest request = new BillingRequest();
	    // The full reply, not just params, is queued through BillingRequest before params is
	    // returned.
	    request.pushQueue("55123", recv, true);
	}
	catch (java.io.UnsupportedEncodingException encodex) {
	    encodex.printStackTrace();
	}
	finally {
	    conn = null;
	    recv = null;
	}

	return params;
    }

    // 取得 sms結果
    public final String sendSms(String smsTid, String pmcode) {
	TimedFetcher conn = null;
	String recv = null;
	try {
	    if (timeout != 0)
		conn = new TimedFetcher(timeout);
	    else 
		conn = new TimedFetcher();

	    // This uses the same page as sendPurchase, but with is_sms_billing=1 and the SMS
	    // transaction id in place of the user and op ids.
	    recv = new String
		((conn.fetch("http://games.portal.example/xhtml/index.jsp?"+
			     "&is_sms_billing=1&sms_trans_id=" + smsTid +
			     "&game_item_id=" + pmcode + "&ua=" +
			     DeviceInfo.getUserAgent(),
			     null, null, null)).getBytes("ISO-8859-1"),
		 "utf-8");
	}
	catch (java.io.UnsupportedEncodingException encodex) {
	    encodex.printStackTrace();
	}
	finally {
	    conn = null;
	}

	return recv;
    }
}
