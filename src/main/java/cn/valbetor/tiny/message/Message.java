/*
 * Plain carrier passed through MessageManager to receivers; messageType defaults to BROADCAST.
 */
package cn.valbetor.tiny.message;

public class Message {
    public static final int BROADCAST = 0;
    public static final int PEER = 1;
    public String messageName;
    public Object message;
    public Object sender;
    public int messageType = BROADCAST;
}
