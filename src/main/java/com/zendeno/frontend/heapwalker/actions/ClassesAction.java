/*
 * Heap walker action for the classes card: it sets only its name, tooltip and icon, and the base
 * class shows the card "classes" with no notice variants.
 */
package com.zendeno.frontend.heapwalker.actions;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;

import javax.swing.Icon;

public class ClassesAction extends HeapViewAction {
        
    public ClassesAction(MainViewPanel context) {
        super(context, "classes");
        putValue(NAME, "Classes");
        putValue(SHORT_DESCRIPTION, 
                "Show all classes comprising the current object set "
                + "with the number of allocated objects.");
        putValue(SMALL_ICON, classesIcon);
    }

    private static final Icon classesIcon = IconLoader.load(
            "heap_classes_16.png");
    
}
