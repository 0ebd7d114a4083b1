/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. One event handed to
 * an EMEventListener: a new message (data: the EMMessage) or the messages that waited on the
 * server while the user was away (data: a List of EMMessage). The stand-in's server has no receipts,
 * so the two ack events and the list change are never sent; the app names them.
 */
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventOfflineMessage, EventDeliveryAck, EventReadAck, EventConversationListChanged
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
