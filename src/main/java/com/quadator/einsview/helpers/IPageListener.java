/*
 * Callbacks for a page being selected, added or deleted, identified by its source view id.
 */
package com.quadator.einsview.helpers;

public interface  IPageListener {
    void onPageSelected(int sourceViewId, boolean fromReceiver);
    void onPageAdded(int sourceViewId,boolean fromReceiver);
    void onPageDeleted(int sourceViewId,boolean fromReceiver);
}
