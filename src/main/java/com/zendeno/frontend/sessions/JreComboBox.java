/*
 * Combo box of JvmConfiguration entries taken from the application's ProfilerSettings.
 * populateModel refills any model from the settings. It keeps the old selection when a
 * configuration with the same id still exists, and otherwise selects the default id. A box built
 * with a given model uses it as is; one built without it fills its own model each time
 * refreshIfEmpty is called.
 */
package com.zendeno.frontend.sessions;

import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.model.JvmConfiguration;
import com.zendeno.frontend.profile.model.ProfilerSettings;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box for JVM configurations
 */
public class JreComboBox extends JComboBox {
    private DefaultComboBoxModel model;

    public static void populateModel(DefaultComboBoxModel model) {
        // Read first because removeAllElements clears the model's selection.
        JvmConfiguration oldConfiguration = (JvmConfiguration)model.getSelectedItem();
        ProfilerSettings settings = AppContext.getInstance().getProfilerSettings();
        List<JvmConfiguration> newList = settings.getJvmConfigurations();
        model.removeAllElements();
        for (JvmConfiguration jvmConfiguration : newList) {
            model.addElement(jvmConfiguration);
        }

        // retrieve a corresponding configuration from the current settings
        JvmConfiguration foundConfiguration = null;
        if (oldConfiguration != null) {
            foundConfiguration = settings.findJvmConfiguration(oldConfiguration.getId());
        }
        // Covers both an empty previous selection and an old id that the settings no longer hold.
        if (foundConfiguration == null) {
            foundConfiguration = settings.findJvmConfiguration(settings.getDefaultId());
        }
        // Stays null if even the default id has no match, leaving nothing selected.
        model.setSelectedItem(foundConfiguration);
    }

    public JreComboBox() {
        this(null);
    }

    public JreComboBox(DefaultComboBoxModel model) {
        this.model = model;
        if (model != null) {
            setModel(model);
        }
        setName("jres");
    }

    public void refreshIfEmpty() {
        // model is null only after the no-argument constructor; each call then refills the box's
        // own default model, which JComboBox creates as a DefaultComboBoxModel.
        if (model == null) {
            populateModel((DefaultComboBoxModel)getModel());
        }
    }
}
