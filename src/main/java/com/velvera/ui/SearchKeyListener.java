/*
 * Turns key events from a searchable component into calls on its SearchHandler. F3 and the up and
 * down arrows move between matches. A fixed set of navigation keys and backspace are passed on to
 * their own handler methods, and printable characters typed without meta, alt or ctrl go to
 * handleTyped. Any other pressed key is ignored.
 */
package com.velvera.ui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Key listener forwarding navigation and typed keys to the search handler.
 * 
 * @see SearchHandler
 */
public class SearchKeyListener implements KeyListener {

    /**
     * Shift is left out of the mask, so upper-case letters and shifted symbols still reach the
     * search.
     */
    private static final int MODIFIER_MASK = InputEvent.META_MASK | InputEvent.ALT_MASK | InputEvent.CTRL_MASK;

    private SearchHandler handler;


    /** Create a new listener (the search logic implementation). */
    public SearchKeyListener(SearchHandler handler) {
        this.handler = handler;
    }

    /** {@inheritDoc} */
    @Override public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_F3 :
                // Alt is tested before shift, so Alt+Shift+F3 goes to handleAltRepeat.
                if (e.isAltDown()) {
                    handler.handleAltRepeat(e);
                }
                else if (e.isShiftDown()) {
                    handler.selectPrevious(e);
                }
                else {
                    handler.selectNext(e);
                }
                break;
            case KeyEvent.VK_UP:
                handler.selectPrevious(e);
                break;

            case KeyEvent.VK_DOWN:
                handler.selectNext(e);
                break;

            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_PAGE_UP:
            case KeyEvent.VK_PAGE_DOWN:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_END:
            case KeyEvent.VK_ESCAPE:
            case KeyEvent.VK_ENTER:
                handler.handleNavigation(e);
                break;

            case KeyEvent.VK_BACK_SPACE:
                handler.handleBackspace(e);
                break;
        }
    }

    /** {@inheritDoc} */
    @Override public void keyReleased(KeyEvent e) {
    }

    /** {@inheritDoc} */
    @Override public void keyTyped(KeyEvent e) {
        if ((e.getModifiers() & MODIFIER_MASK) != 0) {
            return;
        }

        // Control characters such as backspace, enter and escape are handled in keyPressed and are
        // not passed to handleTyped.
        if (Character.isISOControl(e.getKeyChar())) {
            return;
        }

// printable characters without meta, alt or ctrl go to the search:
        handler.handleTyped(e);
    }
}
