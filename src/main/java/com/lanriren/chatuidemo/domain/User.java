package com.lanriren.chatuidemo.domain;

/**
 * An IM contact, the value type of the contact list that DemoHXSDKHelper holds.
 */
public class User {
}
