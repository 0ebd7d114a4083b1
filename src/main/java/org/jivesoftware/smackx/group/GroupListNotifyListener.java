package org.jivesoftware.smackx.group;

/**
 * Listener for group list notices of the group extension. The first commit's code only hands it to
 * add and remove calls and calls no method on it, so it declares none.
 */
public interface GroupListNotifyListener {
}
