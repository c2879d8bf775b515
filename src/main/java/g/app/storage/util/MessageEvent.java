/*
 * Carries one immutable int code that receivers compare to decide what to do.
 */
package g.app.storage.util;

/**
 * An EventBus message between the item storage screens; code 4 asks the list to reload.
 */
public class MessageEvent {

    public final int code;

    public MessageEvent(int code) {
        this.code = code;
    }
}
