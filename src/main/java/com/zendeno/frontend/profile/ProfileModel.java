package com.zendeno.frontend.profile;

import com.zendeno.frontend.ViewSettings;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.profile.help.HelpProvider;

/**
 * What a heap view shows its data with: the view settings of the heap walker and the help of the
 * view.
 */
public class ProfileModel
{
    private final HeapWalkerView heapWalker;
    private final HelpProvider help;

    public ProfileModel(HeapWalkerView heapWalker, HelpProvider help)
    {
        this.heapWalker = heapWalker;
        this.help = help;
    }

    public ViewSettings getSettings()
    {
        return heapWalker.getViewSettings();
    }

    public HelpProvider getHelp()
    {
        return help;
    }
}
