/**
 * One billing SMS. pushQueue hands it to an SmsTask, which sends it on a thread of its own and
 * marks it sent.
 */
public final class BillingRequest {
    private String address;
    private String payload;
    private boolean text;
    private boolean sent = false;

    /** Sends payload to address, as a text message when isText is set, else as binary data. */
    public final void pushQueue(String address, String payload, boolean isText) {
        this.address = address;
        this.payload = payload;
        this.text = isText;
        new Thread(new SmsTask(this)).start();
    }

    String getAddress() {
        return this.address;
    }

    boolean isText() {
        return this.text;
    }

    String getPayload() {
        return this.payload;
    }

    void setSent(boolean sent) {
        this.sent = sent;
    }
}
