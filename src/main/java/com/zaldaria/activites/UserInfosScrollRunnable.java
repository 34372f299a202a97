/*
 * Runnable, posted by the request handler, that scrolls the profile's details scroll view back to
 * its top-left corner.
 */
package com.zaldaria.activites;

class UserInfosScrollRunnable implements Runnable {
    final UserInfosRequestHandler requestHandler;

    UserInfosScrollRunnable(UserInfosRequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.requestHandler.activity.detailsScroll.scrollTo(0, 0);
    }
}
