/*
 * Holds one participant of a sequence diagram: an integer ID, a class name and the messages it
 * receives.
 */
package cn.edu.nju.seg.jasmine.sdt;

import java.util.ArrayList;

public class SDObject {

    protected int objectID;

    protected String className;

    /**
     * Initialised at declaration, so both constructors start with an empty list. addRecvMessageIDs
     * stores the SDMessage object itself, not its ID.
     */
    protected ArrayList recvMessages = new ArrayList();

    public SDObject(int id, String name) {
        objectID = id;
        className = name;
    }

    public SDObject() {
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ArrayList getRecvMessageIDs() {
        return recvMessages;
    }

    public void addRecvMessageIDs(SDMessage message) {
        this.recvMessages.add(message);
    }

    public int getObjectID() {
        return objectID;
    }

    public void setObjectID(int objectID) {
        this.objectID = objectID;
    }
}
