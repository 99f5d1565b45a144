package com.obvivex.appnest.base.event;

/**
 * Posted after a login that was started on behalf of another app (share, authorisation), so the
 * waiting interceptor page can carry on with the request.
 */
public class NSInitLoginFromThirdEvent {
}
