/*
 * Holds a message together with a long sequence number; both fields are final.
 */
package com.zendato.email.lite.blue.mail;

final class MessageSequencePair
{

    MessageSequencePair(Message message1, long l)
    {
        message = message1;
        sequence = l;
    }

    final Message message;
    final long sequence;
}
