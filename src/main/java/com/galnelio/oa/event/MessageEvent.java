package com.galnelio.oa.event;

/** An EventBus message between the app's screens ("switcompany", "scanLogin"). */
public class MessageEvent {

    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
