package com.welvalio.door.model;

/**
 * The notification_content object of a push entry (RJPushMsg). The app reads none of its keys:
 * a message is handled from its business field, so this only lets the entry parse.
 */
public class RJMsgContent {
}
