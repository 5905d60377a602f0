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
        String address = "sms://" + this.owner.getAddress();
        try {
            connection = (MessageConnection) Connector.open(address);
            if (this.owner.isText()) {
                TextMessage textMessage = (TextMessage) connection.newMessage("text");
                if (address != null) {
                    textMessage.setAddress(address);
                }
                textMessage.setPayloadText(this.owner.getPayload());
                // numberOfSegments returns 0 when the message cannot be sent as it stands, and
                // send is then skipped.
                if (connection.numberOfSegments(textMessage) != 0) {
                    connection.send(textMessage);
                }
                // Set whenever no exception occurred, including when send was skipped.
                this.owner.setSent(true);
            } else {
                BinaryMessage binaryMessage = (BinaryMessage) connection.newMessage("binary");
                if (address != null) {
                    binaryMessage.setAddress(address);
                }
                // The binary payload is the text's bytes in the platform default encoding.
                binaryMessage.setPayloadData(this.owner.getPayload().getBytes());
                if (connection.numberOfSegments(binaryMessage) != 0) {
                    connection.send(binaryMessage);
                }
                this.owner.setSent(true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Runs on success and on failure, so an opened connection is released either way.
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
