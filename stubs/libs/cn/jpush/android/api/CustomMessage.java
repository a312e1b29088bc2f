/*
 * Stand-in for JPush's CustomMessage: a pass-through message.
 */
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String senderId;
    public String messageId;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', senderId='" + senderId + "', message='" + message + "'}";
    }
}
