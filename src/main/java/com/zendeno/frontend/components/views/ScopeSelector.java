package com.zendeno.frontend.components.views;

import com.zendeno.core.comm.commands.ProfilingMode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Chooses how a summary groups its classes: by class or by package, and optionally by Java EE
 * component.
 */
public class ScopeSelector extends JComboBox {

    public ScopeSelector(boolean withComponents) {
        super(modes(withComponents));
    }

    private static Object[] modes(boolean withComponents) {
        List<ProfilingMode> modes = new ArrayList<ProfilingMode>();
        for (ProfilingMode mode : ProfilingMode.getSelectableModes()) {
            if (withComponents || mode != ProfilingMode.J2EE_COMPONENTS)
                modes.add(mode);
        }
        return modes.toArray();
    }

    public ProfilingMode getSelectedMode() {
        return (ProfilingMode)getSelectedItem();
    }
}
