package com.app.zzqx.util.loadSir;

/**
 * A page state shown over the content (see AppActivity.showLoadSirUi).
 */
public abstract class PageCall {
    public abstract int onCreateView();
}
