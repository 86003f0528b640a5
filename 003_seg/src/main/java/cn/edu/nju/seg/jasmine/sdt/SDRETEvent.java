package cn.edu.nju.seg.jasmine.sdt;

/**
 * One event of a run-time execution trace: type 0 send, 1 receive, with the sender and receiver
 * class names and the method.
 */
public class SDRETEvent {
    int RETEventID;
    int Type;
    String Sender;
    String Receiver;
    String Method;

    public int getRETEventID() {
        return RETEventID;
    }

    public void setRETEventID(int id) {
        RETEventID = id;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public String getReceiver() {
        return Receiver;
    }

    public void setReceiver(String receiver) {
        Receiver = receiver;
    }

    public String getMethod() {
        return Method;
    }

    public void setMethod(String method) {
        Method = method;
    }
}
