/*
 * Scrolls the friend detail fragment's scroll view back to its top-left origin, reaching the view
 * through the handler that posted it.
 */
package com.zaldaria.fragments;

class ScrollToTopRunnable implements Runnable {
	final PublicBusinessResponseHandler handler;
	
    ScrollToTopRunnable(PublicBusinessResponseHandler publicBusinessResponseHandler) {
        handler = publicBusinessResponseHandler;
    }

    @Override
    public void run() {
        handler.owner.scrollView.scrollTo(0, 0);
    }
}
