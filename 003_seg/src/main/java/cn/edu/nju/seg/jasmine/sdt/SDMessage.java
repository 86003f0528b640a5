/*
 * Holds one message of a sequence diagram: an integer ID, the sending and receiving objects, and
 * the method text.
 */
package cn.edu.nju.seg.jasmine.sdt;

public class SDMessage {

    protected int messageID;

    protected SDObject sender;

    protected SDObject receiver;

    protected String method;

    public SDMessage(int id, SDObject s, SDObject r, String m) {
        messageID = id;
        sender = s;
        receiver = r;
        method = m;
    }

    /**
     * Leaves the ID at 0 and the other fields null until the setters fill them.
     */
    public SDMessage() {
    }

    public SDObject getReceiver() {
        return receiver;
    }

    public SDObject getSender() {
        return sender;
    }

    public String getMethod() {
        return method;
    }

    /**
     * SequenceDiagram.getSDMessage compares against this ID when looking a message up.
     */
    public int getMessageID() {
        return messageID;
    }

    public void setMessageID(int messageID) {
        this.messageID = messageID;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setReceiver(SDObject receiver) {
        this.receiver = receiver;
    }

    public void setSender(SDObject sender) {
        this.sender = sender;
    }
}
