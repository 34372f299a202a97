/*
 * Runnable that scrolls the order details scroll view back to its top-left corner, position 0,0,
 * each time it runs.
 */
package com.zaldaria.activites;

class BusinessOrderScrollRunnable implements Runnable {
    final BusinessOrderDetailsActivity activity;

    BusinessOrderScrollRunnable(BusinessOrderDetailsActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(0, 0);
    }
}
