/*
 * Edits a session's triggers as a tree whose top-level nodes are events and whose leaves are their
 * actions, next to a form for the selected node built by reflection over its bean properties. load
 * copies the session's TriggerSet into a private working set through an XML element, and save
 * validates and copies it back, so edits reach the session only on save. Events are added and
 * removed through the working set, whose onEventAdded and onEventRemoved callbacks update the
 * tree. Actions are changed in their event's list and in the tree directly. Field edits call the
 * task's setters, and their property changes refresh the error label.
 */
package com.zendeno.frontend.settings.trigger;

import com.shared.form.validation.ValidationError;
import com.zendeno.core.comm.commands.ThreadStateFilter;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.profile.ProfileEvent;
import com.zendeno.frontend.profile.ProfileListener;
import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;
import com.zendeno.frontend.sessions.SessionEditor;
import com.zendeno.frontend.settings.BaseSettingsPage;
import com.zendeno.frontend.task.CategorizedTask;
import com.zendeno.frontend.task.StartRecordingTask;
import com.zendeno.frontend.task.TaskCategory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.jdom.Element;

/**
 * The session editor's page of triggers: a tree of events with their actions, and the fields of
 * the selected one. Changes stay in a copy until the page is saved.
 */
public class TriggerEditor extends BaseSettingsPage implements ProfileListener, TreeSelectionListener, PropertyChangeListener {
    private final SessionEditor owner;
    /**
     * Working copy that the tree shows; the session's own set is touched only by copy in load and
     * save.
     */
    private final TriggerSet triggerSet = new TriggerSet();
    /**
     * Hidden root; its children are event nodes holding a ProfileEvent, and their children are
     * leaf action nodes. Both kinds are read as ProfilingTask for validation and for the form.
     */
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
    private final JTree tree = new JTree(treeModel);
    private final JPanel fieldPanel = new JPanel(new MigLayout("wrap 2", "[][grow,fill]"));
    private final JLabel errorLabel = new JLabel(" ");
    private final JComboBox eventComboBox = new JComboBox(TriggerSet.EVENT_NAMES);
    private final JComboBox actionComboBox = new JComboBox(TaskDescriptor.getDescriptors());
    private final JButton addEventButton = new JButton("Add event");
    private final JButton addActionButton = new JButton("Add action");
    private final JButton removeButton = new JButton("Remove");
    private final JButton upButton = new JButton("Move up");
    private final JButton downButton = new JButton("Move down");
    /**
     * Task whose fields are on display; the editor listens to its property changes only while it
     * is shown, so the listener moves on every selection change.
     */
    private ProfilingTask shownTask;

    public TriggerEditor(SessionEditor owner) {
        super(owner);
        this.owner = owner;
        setLayout(new BorderLayout(5, 5));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.addTreeSelectionListener(this);
        triggerSet.addProfileListener(this);

        // Creates the event from the chosen name and adds it to the working set; its tree node
        // appears through onEventAdded, not here.
        addEventButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                triggerSet.addEvent(TriggerSet.createEvent((String) eventComboBox.getSelectedItem()));
            }
        });
        addActionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addAction(((TaskDescriptor) actionComboBox.getSelectedItem()).createTask());
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelected();
            }
        });
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveSelected(-1);
            }
        });
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveSelected(1);
            }
        });

        // The combo box holds event names; the renderer shows their labels from
        // ProfilingTask.getLabel instead.
        eventComboBox.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                return super.getListCellRendererComponent(list, ProfilingTask.getLabel((String) value), index, selected, focus);
            }
        });
        JPanel buttonPanel = new JPanel(new MigLayout("insets 0, wrap 3", "[grow,fill][][]"));
        buttonPanel.add(eventComboBox, "span 2");
        buttonPanel.add(addEventButton, "growx");
        buttonPanel.add(actionComboBox, "span 2");
        buttonPanel.add(addActionButton, "growx");
        buttonPanel.add(removeButton);
        buttonPanel.add(upButton);
        buttonPanel.add(downButton);
        JScrollPane treeScrollPane = new JScrollPane(tree);
        treeScrollPane.setPreferredSize(new Dimension(300, 300));
        JPanel treePanel = new JPanel(new BorderLayout(5, 5));
        treePanel.add(treeScrollPane, BorderLayout.CENTER);
        treePanel.add(buttonPanel, BorderLayout.SOUTH);
        errorLabel.setForeground(Color.RED);
        JPanel detailPanel = new JPanel(new BorderLayout());
        detailPanel.add(new JScrollPane(fieldPanel), BorderLayout.CENTER);
        detailPanel.add(errorLabel, BorderLayout.SOUTH);
        add(treePanel, BorderLayout.WEST);
        add(detailPanel, BorderLayout.CENTER);
        updateButtons();
    }

    /**
     * Shows a copy of the session's triggers.
     */
    @Override
    protected void load() {
        // The round trip through an XML element copies the data rather than handing over the set,
        // so the working set is edited while the session's set waits for save.
        copy(owner.getCallFilter().getTriggers(), triggerSet);
    }

    @Override
    protected boolean save() {
        // Validation runs before anything is copied, so on bad input the session keeps its old
        // triggers, validateInput has selected the faulty node, and the page reports failure.
        String message = validateInput();
        if (message != null) {
            IconLoader.showMessage(getDialogOwner(), message, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        copy(triggerSet, owner.getCallFilter().getTriggers());
        return true;
    }

    private static void copy(TriggerSet from, TriggerSet to) {
        // Writes from into a fresh triggers element and has to read it, e.g. save writes the
        // working set and the session's set reads the result.
        Element element = new Element("triggers");
        from.writeTo(element);
        to.readFrom(element);
    }

    /**
     * Selects the first event or action whose input is wrong.
     *
     * @return its message, or null
     */
    String validateInput() {
        Enumeration<?> nodes = root.preorderEnumeration();
        // The first element of a preorder walk is the root itself, which holds no task, so it is
        // consumed before the loop; after it, each event comes followed by its actions, in tree
        // order. Selecting the faulty node makes valueChanged show its fields and its message.
        for (nodes.nextElement(); nodes.hasMoreElements(); ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            ValidationError error = ((ProfilingTask) node.getUserObject()).validate();
            if (error != null) {
                tree.setSelectionPath(new TreePath(node.getPath()));
                return error.message;
            }
        }
        return null;
    }

    public void onEventAdded(ProfileEvent event) {
        // Adds nodes for the actions the event already has, then appends the event node after the
        // existing ones and selects it, so its fields show at once.
        DefaultMutableTreeNode eventNode = new DefaultMutableTreeNode(event);
        for (ProfilingTask action : event.getActions())
            eventNode.add(new DefaultMutableTreeNode(action, false));
        treeModel.insertNodeInto(eventNode, root, root.getChildCount());
        tree.setSelectionPath(new TreePath(eventNode.getPath()));
    }

    public void onEventRemoved(ProfileEvent event) {
        // Matches by identity with ==, so an equal but distinct event object keeps its node.
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode eventNode = (DefaultMutableTreeNode) root.getChildAt(i);
            if (eventNode.getUserObject() == event)
                treeModel.removeNodeFromParent(eventNode);
        }
    }

    private DefaultMutableTreeNode getSelectedNode() {
        TreePath path = tree.getSelectionPath();
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    /**
     * Adds the action after the selected action, or at the end of the selected event. The buttons
     * that change the tree are enabled while a node is selected.
     */
    private void addAction(ProfilingTask action) {
        // node is not null here because Add action is enabled only while a node is selected. A
        // selected event receives the action at its end, and a selected action gets it right
        // after, e.g. selecting the second of three actions gives index 2.
        DefaultMutableTreeNode node = getSelectedNode();
        DefaultMutableTreeNode eventNode = node.getParent() == root ? node : (DefaultMutableTreeNode) node.getParent();
        int index = node == eventNode ? eventNode.getChildCount() : eventNode.getIndex(node) + 1;
        ((ProfileEvent) eventNode.getUserObject()).getActions().add(index, action);
        DefaultMutableTreeNode actionNode = new DefaultMutableTreeNode(action, false);
        // The same index is used for the event's list and for the tree, so the node order keeps
        // matching the run order.
        treeModel.insertNodeInto(actionNode, eventNode, index);
        tree.setSelectionPath(new TreePath(actionNode.getPath()));
    }

    private void removeSelected() {
        DefaultMutableTreeNode node = getSelectedNode();
        if (node.getParent() == root) {
            // An event is removed through the working set, whose onEventRemoved callback drops the
            // node; an action's node is removed here directly, after its entry in the event's
            // list.
            triggerSet.removeEvent((ProfileEvent) node.getUserObject());
        }
        else {
            ((ProfileEvent) ((DefaultMutableTreeNode) node.getParent()).getUserObject()).getActions().remove(node.getUserObject());
            treeModel.removeNodeFromParent(node);
        }
    }

    /**
     * Moves the selected event or action by one place; the order of actions is the order they run.
     */
    private void moveSelected(int offset) {
        DefaultMutableTreeNode node = getSelectedNode();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        // Events move within the working set's event list, actions within their event's list; the
        // list and the node move together, so the tree keeps the data's order.
        List<?> list = parent == root ? triggerSet.getEvents() : ((ProfileEvent) parent.getUserObject()).getActions();
        int index = parent.getIndex(node);
        // Moving the first entry up or the last entry down is ignored, e.g. offset -1 at index 0
        // gives -1.
        if (index + offset < 0 || index + offset >= list.size())
            return;
        Collections.swap(list, index, index + offset);
        // Removing the node drops it from the selection, so it is selected again after reinsertion
        // to keep repeated moves on the same entry.
        treeModel.removeNodeFromParent(node);
        treeModel.insertNodeInto(node, parent, index + offset);
        tree.setSelectionPath(new TreePath(node.getPath()));
    }

    public void valueChanged(TreeSelectionEvent e) {
        // The old task's listener is removed first, so edits to a task no longer shown leave the
        // error label alone.
        if (shownTask != null)
            shownTask.removePropertyChangeListener(this);
        DefaultMutableTreeNode node = getSelectedNode();
        shownTask = node == null ? null : (ProfilingTask) node.getUserObject();
        // The form is rebuilt for every selection; revalidate and repaint are needed because
        // components change after layout.
        fieldPanel.removeAll();
        if (shownTask != null) {
            shownTask.addPropertyChangeListener(this);
            addFields(shownTask);
        }
        fieldPanel.revalidate();
        fieldPanel.repaint();
        showError();
        updateButtons();
    }

    /**
     * Setters tell before they store the value, so the input is checked afterwards.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // The check is posted to the event queue because the event arrives before the setter
        // stores the value; run later, validate sees the new value.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                showError();
            }
        });
    }

    private void showError() {
        // A single space keeps the label's height when there is no error, so the layout does not
        // jump.
        ValidationError error = shownTask == null ? null : shownTask.validate();
        errorLabel.setText(error == null ? " " : error.message);
    }

    private void updateButtons() {
        boolean selected = getSelectedNode() != null;
        addActionButton.setEnabled(selected);
        removeButton.setEnabled(selected);
        upButton.setEnabled(selected);
        downButton.setEnabled(selected);
    }

    /**
     * One field for each property with a getter and a setter, in the order of the fields of the
     * task's classes, then the categories of a categorized task.
     */
    private void addFields(final ProfilingTask task) {
        // Introspection stops at ProfilingTask, so properties declared by ProfilingTask and its
        // superclasses get no field.
        Map<String, PropertyDescriptor> properties = new HashMap<String, PropertyDescriptor>();
        try {
            for (PropertyDescriptor property : Introspector.getBeanInfo(task.getClass(), ProfilingTask.class).getPropertyDescriptors())
                properties.put(property.getName(), property);
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<Class<?>>();
        // Class chain from the task's class up to, but not including, ProfilingTask, reversed so
        // superclass fields come first, e.g. for C extends B extends ProfilingTask the order is B,
        // then C.
        for (Class<?> c = task.getClass(); c != ProfilingTask.class; c = c.getSuperclass())
            classes.add(0, c);
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                PropertyDescriptor property = properties.get(field.getName());
                // Only a declared field whose name matches a readable and writable property gets a
                // row; properties without such a field, or without a getter or a setter, are
                // skipped.
                if (property != null && property.getReadMethod() != null && property.getWriteMethod() != null) {
                    fieldPanel.add(new JLabel(ProfilingTask.getLabel(property.getName()) + ":"));
                    fieldPanel.add(createField(task, property));
                }
            }
        }
        if (task instanceof CategorizedTask) {
            final CategorizedTask categorizedTask = (CategorizedTask) task;
            // One row per TaskCategory with an enabled box; a StartRecordingTask also gets a reset
            // box for each category whose isSupported is true.
            for (final TaskCategory category : TaskCategory.values()) {
                final JCheckBox enabledBox = new JCheckBox("enabled", categorizedTask.isCategoryEnabled(category));
                enabledBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        categorizedTask.setCategoryEnabled(category, enabledBox.isSelected());
                    }
                });
                JPanel boxPanel = new JPanel(new MigLayout("insets 0"));
                boxPanel.add(enabledBox);
                if (task instanceof StartRecordingTask && category.isSupported()) {
                    final JCheckBox resetBox = new JCheckBox("reset data", ((StartRecordingTask) task).isResetCategory(category));
                    resetBox.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            ((StartRecordingTask) task).setResetCategory(category, resetBox.isSelected());
                        }
                    });
                    boxPanel.add(resetBox);
                }
                fieldPanel.add(new JLabel(ProfilingTask.getLabel(category.getName()) + ":"));
                fieldPanel.add(boxPanel);
            }
        }
    }

    private JComponent createField(final ProfilingTask task, final PropertyDescriptor property) {
        final Class<?> type = property.getPropertyType();
        final Object value = get(task, property);
        // Picks the editor by property type: a check box for boolean, a spinner for int, a combo
        // box for enums, a colour button for Color, and a text field for every other type, whose
        // value is cast to String.
        if (type == boolean.class) {
            final JCheckBox checkBox = new JCheckBox("", ((Boolean) value).booleanValue());
            checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    set(task, property, Boolean.valueOf(checkBox.isSelected()));
                }
            });
            return checkBox;
        }
        if (type == int.class) {
            // The spinner allows 0 to Integer.MAX_VALUE in steps of 1; SpinnerNumberModel throws
            // IllegalArgumentException if the initial value lies outside that range.
            final JSpinner spinner = new JSpinner(new SpinnerNumberModel(((Integer) value).intValue(), 0, Integer.MAX_VALUE, 1));
            spinner.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    set(task, property, spinner.getValue());
                }
            });
            return spinner;
        }
        if (type.isEnum()) {
            // ThreadStateFilter lists only its selectableStates, and other enums list all their
            // constants. The initial item is set before the listener is added, so showing the form
            // does not call the setter.
            final JComboBox comboBox = new JComboBox(type == ThreadStateFilter.class ? ThreadStateFilter.selectableStates : type.getEnumConstants());
            comboBox.setSelectedItem(value);
            comboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    set(task, property, comboBox.getSelectedItem());
                }
            });
            return comboBox;
        }
        if (type == Color.class) {
            final JButton button = new JButton(" ");
            button.setBackground((Color) value);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Color color = JColorChooser.showDialog(button, ProfilingTask.getLabel(property.getName()), button.getBackground());
                    // A null colour means the chooser was cancelled, so the button and the
                    // property keep their old colour.
                    if (color != null) {
                        button.setBackground(color);
                        set(task, property, color);
                    }
                }
            });
            return button;
        }
        // The text is written on every insert and remove; changedUpdate reports only attribute
        // changes, which leave the text as it is.
        final JTextField textField = new JTextField((String) value, 30);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                set(task, property, textField.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                set(task, property, textField.getText());
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        return textField;
    }

    /**
     * Checked reflection exceptions, among them an exception thrown by the getter and wrapped in
     * InvocationTargetException, are rethrown as IllegalStateException.
     */
    private static Object get(ProfilingTask task, PropertyDescriptor property) {
        try {
            return property.getReadMethod().invoke(task);
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * If a listener passes a value of the wrong type, the resulting IllegalArgumentException is
     * rethrown wrapped in IllegalStateException, just as get does.
     */
    private static void set(ProfilingTask task, PropertyDescriptor property, Object value) {
        try {
            property.getWriteMethod().invoke(task, value);
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
