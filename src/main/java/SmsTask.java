import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsTask implements Runnable {
    private BillingRequest owner;

    SmsTask(BillingRequest owner) {
        this.owner = owner;
    }

    public final void run() {
        MessageConnection connection = null;
        String address = "sms://" + BillingRequest.getAddress(this.owner);
        try {
            connection = (MessageConnection) Connector.open(address);
            if (BillingRequest.isText(this.owner)) {
                TextMessage textMessage = (TextMessage) connection.newMessage("text");
                if (address != null) {
                    textMessage.setAddress(address);
                }
                textMessage.setPayloadText(BillingRequest.getPayload(this.owner));
                if (connection.numberOfSegments(textMessage) != 0) {
                    connection.send(textMessage);
                }
                BillingRequest.setSent(this.owner, true);
            } else {
                BinaryMessage binaryMessage = (BinaryMessage) connection.newMessage("binary");
                if (address != null) {
                    binaryMessage.setAddress(address);
                }
                binaryMessage.setPayloadData(BillingRequest.getPayload(this.owner).getBytes());
                if (connection.numberOfSegments(binaryMessage) != 0) {
                    connection.send(binaryMessage);
                }
                BillingRequest.setSent(this.owner, true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
        }
    }
}
