package com.evvotra.tezportcustomer.activity;

/**
 * Lets a dashboard fragment set the toolbar's title.
 */
public interface FragmentListner {
    void setTitleOfToolbarInFragment(String title);
}
