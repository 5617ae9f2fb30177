package com.vellalix.common.rsbean.base;

/**
 * Common part of every server answer: whether the server accepted the request, and its message.
 */
public class RSBase {
    /** true when the server handled the request; false when it refused it (desc then says why) */
    public boolean success;
    /** server message, shown to the user on refusal */
    public String desc;
}
