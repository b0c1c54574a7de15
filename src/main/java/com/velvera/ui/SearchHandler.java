package com.velvera.ui;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;

/**
 * Quick search logic of a searchable component: keeps the typed search text and runs the search on the target.
 *
 * @see SearchKeyListener
 * @see SearchFocusListener
 */
public class SearchHandler {

    private SearchSupport target;
    private KeyListener keyListener;
    /* null while no search is active */
    private String searchText;
    private String lastSearchText;


    public SearchHandler(SearchSupport target) {
        this.target = target;
        keyListener = new SearchKeyListener(this);
    }

    /** Get the key listener the target adds to itself. */
    public KeyListener getKeyListener() {
        return keyListener;
    }

    /** Install the focus listener ending the search on the component. */
    public void install(JComponent component) {
        component.addFocusListener(new SearchFocusListener(this));
    }

    /** Get the current search text, null when no search is active. */
    public String getSearchText() {
        return searchText;
    }

    /** Add the typed character to the search text. */
    public void handleTyped(KeyEvent e) {
        search((searchText == null ? "" : searchText) + e.getKeyChar());
        e.consume();
    }

    /** Remove the last character of the search text, ending the search when it gets empty. */
    public void handleBackspace(KeyEvent e) {
        if (searchText != null) {
            if (searchText.length() > 1) {
                search(searchText.substring(0, searchText.length() - 1));
            }
            else {
                endSearch();
            }
            e.consume();
        }
    }

    /** Search again for the text of the last search. */
    public void handleAltRepeat(KeyEvent e) {
        if (lastSearchText != null) {
            search(lastSearchText);
            e.consume();
        }
    }

    /** Select the next match. */
    public void selectNext(KeyEvent e) {
        step(e, QuickSearchMode.QUICKSEARCH_NEXT);
    }

    /** Select the previous match. */
    public void selectPrevious(KeyEvent e) {
        step(e, QuickSearchMode.QUICKSEARCH_PREVIOUS);
    }

    /** End the search; only escape is consumed, other keys keep their navigation. */
    public void handleNavigation(KeyEvent e) {
        if (searchText != null) {
            endSearch();
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                e.consume();
            }
        }
    }

    /** Called when the search text is not found. */
    public void onNoMatch() {
        Toolkit.getDefaultToolkit().beep();
    }

    /** Search again after the rows were sorted. */
    public void onSortChanged() {
        if (searchText != null) {
            target.quickSearch(searchText, QuickSearchMode.QUICKSEARCH_NORMAL);
        }
    }

    /** End the search. */
    public void onFocusLost() {
        if (searchText != null) {
            endSearch();
        }
    }


    private void step(KeyEvent e, QuickSearchMode searchMode) {
        if (searchText != null) {
            target.quickSearch(searchText, searchMode);
            e.consume();
        }
    }


    /** A text without a match is dropped, keeping the previous one. */
    private void search(String text) {
        String oldText = searchText;
        // set first: the target reads it while selecting the match
        searchText = text;

        if (target.quickSearch(text, QuickSearchMode.QUICKSEARCH_NORMAL)) {
            lastSearchText = text;
            if (target instanceof SearchSuspendable) {
                ((SearchSuspendable)target).setSearchSuspended(true);
            }
        }
        else {
            searchText = oldText;
            onNoMatch();
        }
    }


    private void endSearch() {
        searchText = null;
        target.clearSearchMatch();
    }
}
