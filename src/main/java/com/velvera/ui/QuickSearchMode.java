package com.velvera.ui;

/**
 * How to start the quick search.
 *
 */
public enum QuickSearchMode {


    /* search from the current match on, then from the first item up to it */
    QUICKSEARCH_NORMAL,

    /* search forward, starting after the current match */
    QUICKSEARCH_NEXT,
    
    /* search backward, starting before the current match */
    QUICKSEARCH_PREVIOUS,
}
