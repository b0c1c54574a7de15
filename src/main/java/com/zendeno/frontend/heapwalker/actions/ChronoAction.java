/*
 * Heap walker action for the time histogram card, built on the object set action. getNoticeKey
 * checks its cases in a fixed order: an HPROF snapshot gets its notice, and a timeline with series
 * data falls through to the object set key. Otherwise a shared no-data notice is shown.
 */
package com.zendeno.frontend.heapwalker.actions;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;

import javax.swing.Icon;

public class ChronoAction extends ObjectSetAction {

    private static final Icon chronoIcon = IconLoader.load("heap_chrono_16.png");
    
    public ChronoAction(MainViewPanel context) {
        super(context, "chrono");
        putValue(NAME, "Time");
        putValue(SHORT_DESCRIPTION, 
                "Show a time-resolved histogram of all objects in the current object set.");
        putValue(SMALL_ICON, chronoIcon);
    }

    @Override
    protected String getNoticeKey() {
        Frontend frontend = getContext().getHeapWalkerView().getFrontend();
        if (frontend.getSnapshot().isHprofLoaded()) {
            return getName() + "hprofNotice";
        } else if (frontend.getTimeline().getSeries().hasData()) {
            // This can still be "chronoselectionNotice" while the view shows a new dump.
            return super.getNoticeKey();
        } else {
            // Unlike the other notice keys, this one carries no action name prefix.
            return "noChronoNotice";
        }
    }

    @Override
    public Object getHintText() {
        return "noChronoNotice";
    }
    
}
