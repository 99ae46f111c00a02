/*
 * Message kinds; private messages have sent, received and spy variants.
 */
package dev.zaldaza.model;

public enum MessageType {
    GLOBAL_CHAT, LOCAL_CHAT, STAFF_CHAT,
    PRIVATE_SENT, PRIVATE_RECV, SOCIALSPY,
    JOIN, QUIT, DEATH, FIRST_JOIN
}
