/*
 * Keeps option values by key in insertion order, with each choice option's array and each int
 * option's range held in side maps. showDialog builds a label and an editor per option, picked by
 * its kind, and on OK writes the edited values back. The getters cast the stored values, so a
 * getter must match the option's kind.
 */
package com.welneria.obf.layout.option;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Named options of a layout (int, choice, boolean) and a dialog to edit them.
 */
public class LayoutOptions
{
	private final String title;
	/**
	 * The LinkedHashMap keeps the dialog rows in the order the options were added.
	 */
	private final Map values = new LinkedHashMap();
	private final Map choices = new HashMap();
	private final Map ranges = new HashMap();

	public LayoutOptions(String title)
	{
		this.title = title;
	}

	public void addIntOption(String key, int value, int min, int max)
	{
		// Adding a key again replaces its value; the range must contain the value or the spinner
		// model rejects it.
		values.put(key, new Integer(value));
		ranges.put(key, new int[] { min, max });
	}

	public void addChoiceOption(String key, Object[] options, int selected)
	{
		// selected must be a valid index into options.
		values.put(key, options[selected]);
		choices.put(key, options);
	}

	public void addBooleanOption(String key, boolean value)
	{
		values.put(key, Boolean.valueOf(value));
	}

	public double getDouble(String key)
	{
		return ((Number)values.get(key)).doubleValue();
	}

	public String getString(String key)
	{
		// An absent key gives the text null rather than an exception.
		return String.valueOf(values.get(key));
	}

	public boolean getBoolean(String key)
	{
		return ((Boolean)values.get(key)).booleanValue();
	}

	/**
	 * Shows the options in a modal dialog and keeps the edited values on OK. Returns whether OK
	 * was chosen. Without a screen nothing can be asked and the values stand as they are.
	 */
	public boolean showDialog(Frame owner)
	{
		// When headless, the values stay unchanged and the dialog is reported as accepted.
		if (GraphicsEnvironment.isHeadless())
		{
			return true;
		}
		JPanel panel = new JPanel(new GridLayout(0, 2, 6, 6));
		Map editors = new HashMap();
		for (Iterator it = values.keySet().iterator(); it.hasNext();)
		{
			Object key = it.next();
			Object value = values.get(key);
			JComponent editor;
			// Choices are tested first, so a choice between Boolean objects still gets a combo
			// box.
			if (choices.containsKey(key))
			{
				JComboBox box = new JComboBox((Object[])choices.get(key));
				box.setSelectedItem(value);
				editor = box;
			}
			else if (value instanceof Boolean)
			{
				editor = new JCheckBox("", ((Boolean)value).booleanValue());
			}
			else
			{
				int[] range = (int[])ranges.get(key);
				editor = new JSpinner(new SpinnerNumberModel(((Integer)value).intValue(), range[0], range[1], 1));
			}
			panel.add(new JLabel(key.toString()));
			panel.add(editor);
			editors.put(key, editor);
		}
		// Cancelling or closing the dialog leaves every value as it was.
		if (JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
		{
			return false;
		}
		for (Iterator it = editors.keySet().iterator(); it.hasNext();)
		{
			Object key = it.next();
			Object editor = editors.get(key);
			if (editor instanceof JComboBox)
			{
				values.put(key, ((JComboBox)editor).getSelectedItem());
			}
			else if (editor instanceof JCheckBox)
			{
				values.put(key, Boolean.valueOf(((JCheckBox)editor).isSelected()));
			}
			else
			{
				// A SpinnerNumberModel built from ints yields Integer values, so getDouble keeps
				// working.
				values.put(key, ((JSpinner)editor).getValue());
			}
		}
		return true;
	}
}
