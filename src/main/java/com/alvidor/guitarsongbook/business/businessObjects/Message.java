/*
 * Envelope for group traffic over Bluetooth: a type saying what the message is about and an
 * untyped payload that the receiver casts according to that type. The receiver also records the
 * sender's MAC, which is the only mutable part.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import java.io.Serializable;

/**
 * A Bluetooth group message: its type and a payload. MessageManager sends it by Java
 * serialisation, so the payload must be Serializable at run time (a GroupMember, a Song, a set
 * of GroupMember or SongSuggestion, or a list of Chord).
 */
public class Message implements Serializable {

    /**
     * What a message is about. MessageManager keys its actions by this type.
     */
    public enum MessageType {
        /** Payload: the Set of GroupMember of the whole group. */
        MEMBERS_LIST,
        /** Payload: the GroupMember who has just joined. */
        NEW_MEMBER,
        /** Payload: the suggested (voted) Song. */
        SONG_SUGGESTION,
        /** Payload: the Set of SongSuggestion, sent to a member who has just joined. */
        SONG_SUGGESTION_SET,
        /** Payload: the Song whose vote is withdrawn. */
        CANCEL_VOTE,
        /** Payload: the Song the master has chosen. */
        CHOSEN_SONG,
        /** Payload: the List of Chord of the transposed selected song. */
        TRANSPOSE,
        /** Payload: the Song whose suggestion is withdrawn. */
        CANCEL_SUGGESTION
    }

    /**
     * Fixed at construction; the receiver reads it to decide how to cast the payload.
     */
    private final MessageType type;
    /**
     * Declared as Object, so nothing here checks that it matches the type; a mismatch only shows
     * as a failed cast on the receiving side.
     */
    private final Object payload;
    /**
     * Set by the receiving side from the connection it came through; null on the sending side.
     */
    private String senderMAC;

    /**
     * senderMAC is left null; only setSenderMAC fills it in.
     */
    public Message(MessageType type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public MessageType getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }

    public String getSenderMAC() {
        return senderMAC;
    }

    /**
     * Not final, so the field can be set on an instance that has already been deserialised.
     */
    public void setSenderMAC(String senderMAC) {
        this.senderMAC = senderMAC;
    }
}
