/*
 * Stand-in for the SMS network: replaces MicroEmulator's empty sms:// connection (found by
 * Connector.open through this class name). A sent text message is printed to standard output,
 * and the last one stays readable in lastMessage.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    /** The last message sent, or null. */
    public static TextMessage lastMessage = null;

    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        Text message = new Text();
        message.setAddress(address);
        return message;
    }

    /**
     * Always 1 in this stub, whereas a WMA MessageConnection reports the number of segments the
     * message needs.
     */
    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("receiving is not supported");
    }

    public void send(Message message) throws IOException {
        TextMessage text = (TextMessage) message;
        System.out.println("SMS to " + text.getAddress() + ":");
        System.out.println(text.getPayloadText());
        lastMessage = text;
    }

    /**
     * The listener is ignored here, unlike WMA, which registers it to be told of incoming
     * messages.
     */
    public void setMessageListener(MessageListener listener) throws IOException {
    }

    public void close() throws IOException {
    }

    static final class Text implements TextMessage {
        private String address;
        private String text;
        private Date timestamp = new Date();

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
