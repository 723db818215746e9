/*
 * Message carrying a payload, built with a caller-given priority and 2 as the second BaseMessage
 * constructor argument.
 */
package app.core;

public final class MessageRequest extends BaseMessage {

   public final MessagePayload payload;

   public MessageRequest(int priority, MessagePayload payload) {
      super(priority, 2);
      this.payload = payload;
   }
}
