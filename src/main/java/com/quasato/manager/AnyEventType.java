/*
 * An event payload holding one message string; MyReceiver posts it with "dialog" through EventBus.
 */
package com.quasato.manager;

public class AnyEventType {

    public String mMsg;

    public AnyEventType(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
