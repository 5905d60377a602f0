/*
 * Stand-in for the phone's SMS: the "sms://" connection the emulator opens, ahead of
 * microemu-jsr-120's own on the class path. It builds text and binary messages and "sends" one
 * by printing its address and payload, and keeps what it sent for the tests to read.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    /** "address payload" of each message sent, oldest first. */
    public static final Vector SENT = new Vector();

    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        SmsMessage message = TEXT_MESSAGE.equals(type) ? new SmsText() : new SmsMessage();
        message.setAddress(address);
        return message;
    }

    /** A phone's SMS carries 140 bytes. */
    public int numberOfSegments(Message message) {
        return Math.max(1, (((SmsMessage) message).payload().length + 139) / 140);
    }

    public void send(Message message) throws IOException {
        if (message.getAddress() == null) {
            throw new IllegalArgumentException("no address");
        }
        String line = message.getAddress() + " " + new String(((SmsMessage) message).payload(), "UTF-8");
        System.out.println("SMS sent to " + line);
        SENT.addElement(line);
    }

    public Message receive() throws IOException {
        // This stub always throws, whereas MessageConnection.receive blocks until a message
        // arrives or the connection is closed.
        throw new IOException("no incoming messages");
    }

    public void setMessageListener(MessageListener listener) {
    }

    /**
     * This does nothing here, so sending still works after close, unlike MessageConnection, whose
     * send throws IOException once closed.
     */
    public void close() {
    }

    private static class SmsMessage implements BinaryMessage {
        private String address;
        private byte[] data = new byte[0];

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public byte[] getPayloadData() {
            return data;
        }

        public void setPayloadData(byte[] data) {
            this.data = data == null ? new byte[0] : data;
        }

        byte[] payload() {
            return data;
        }
    }

    private static final class SmsText extends SmsMessage implements TextMessage {
        public String getPayloadText() {
            try {
                return new String(payload(), "UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public void setPayloadText(String text) {
            try {
                setPayloadData(text == null ? null : text.getBytes("UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
