/*
 * Holds a promo's note text and a page snapshot string; both start null and are set and read
 * unchanged.
 */
package com.branetix.biggleapp.model;

public class PromoNote {
    
    private String note;
    private String pageSnap;
    
    public String getNote() {
        return note;
    }
    
    public void setNote(String note) {
        this.note = note;
    }
    
    public String getPageSnap() {
        return pageSnap;
    }
    
    public void setPageSnap(String pageSnap) {
        this.pageSnap = pageSnap;
    }
}
