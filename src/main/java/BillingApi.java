/**
 * One operator's billing service. OperatorResolver picks the implementation from the operator id
 * that the portal reports, and BillingScreen runs a purchase through these four calls.
 */
public interface BillingApi {
    /** The operator id and the subscriber's uid, or null when the portal does not give one. */
    String[] fetchSession();

    /** Sends the billing SMS and returns the SMS transaction id. */
    String fetchSmsTransId();

    /** The portal's answer for an SMS purchase. */
    String sendSms(String smsTransId, String gameItemId);

    /** The portal's answer for a purchase of gameItemId by uid. */
    String sendPurchase(String gameItemId, String opId, String uid);
}
