package com.gomo.firebasesdk.bean;

/**
 * Stand-in for the push SDK's message bean, which is not served: a received push message. The
 * stand-in SDK receives none, so the bean carries nothing.
 */
public class MessagingBean {
}
