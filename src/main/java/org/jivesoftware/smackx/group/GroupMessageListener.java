package org.jivesoftware.smackx.group;

/**
 * Listener for group messages of the group extension. The first commit's code only hands it to
 * add and remove calls and calls no method on it, so it declares none.
 */
public interface GroupMessageListener {
}
