/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. The content of an
 * EMMessage: TextMessageBody, ImageMessageBody or VoiceMessageBody.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
