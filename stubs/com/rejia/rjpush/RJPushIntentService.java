/*
 * Abstract receiver: one callback per message kind, no state.
 */
package com.rejia.rjpush;

/**
 * Stand-in for the RJPush SDK's {@code RJPushIntentService}: the app's receiver of push messages, named
 * with {@link RJPushClient#setPushIntentService}. The stand-in builds it with its no-argument constructor
 * and calls it on the thread that delivers the message.
 */
public abstract class RJPushIntentService {

    public abstract void onNotificationMsgArrived(RJPushMsg msg);

    public abstract void onNotificationMsgClicked(RJPushMsg msg);

    public abstract void onReceivePassThroughMsg(RJPushMsg msg);
}
