import java.io.UnsupportedEncodingException;

/**
 * The billing service of operator id 1: a purchase through the portal's purchase page, and the
 * SMS route of the other operators.
 */
public final class OperatorOne implements BillingApi {
    private static final String PORTAL = "http://games.portal.example/xhtml/";

    private long timeout = 0L;

    public OperatorOne() {
        System.gc();
    }

    public OperatorOne(long timeout) {
        this.timeout = timeout;
        System.gc();
    }

    /** [0] = "1", [1] = the uid in the portal's <Uid> tag. */
    public final String[] fetchSession() {
        String recv = fetch(PORTAL + "getUid.jsp");
        if (recv == null || recv.indexOf("<Uid>") < 0) {
            return null;
        }
        return new String[] {"1", recv.substring(recv.indexOf("<Uid>") + 5, recv.indexOf("</Uid>"))};
    }

    public final String sendPurchase(String gameItemId, String opId, String uid) {
        return fetch(PORTAL + "index.jsp?uid=" + uid + "&game_item_id=" + gameItemId + "&op_id=" + opId
                + "&is_sms_billing=0&ua=" + DeviceInfo.getUserAgent());
    }

    /** Sends the billing SMS and returns what follows the '@' of the billing info. */
    public final String fetchSmsTransId() {
        String recv = fetch(PORTAL + "ccnet_get_billing_info.jsp?");
        if (recv == null) {
            return null;
        }
        new BillingRequest().pushQueue("55123", recv, true);
        return recv.substring(recv.indexOf("@") + 1);
    }

    public final String sendSms(String smsTransId, String gameItemId) {
        return fetch(PORTAL + "index.jsp?&is_sms_billing=1&sms_trans_id=" + smsTransId + "&game_item_id="
                + gameItemId + "&ua=" + DeviceInfo.getUserAgent());
    }

    /** The page at url read as UTF-8, or null when it does not come. */
    private String fetch(String url) {
        TimedFetcher fetcher = timeout != 0 ? new TimedFetcher(timeout) : new TimedFetcher();
        String recv = fetcher.fetch(url, null, null, null);
        try {
            return recv == null ? null : new String(recv.getBytes("ISO-8859-1"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
