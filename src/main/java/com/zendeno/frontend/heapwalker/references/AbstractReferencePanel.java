/*
 * Base panel that shows a reference component of type C for the selected heap object inside a card
 * layout, caching built components by object so that returning to an object reuses its card.
 * showObject caches the outgoing component, then either reshows the cached component for the new
 * object on the event thread or creates a new one, fetches its outgoing and incoming references on
 * a background thread, builds the content there and adds and shows its card on the event thread.
 * References passed to the handle methods are forwarded to the current component. limitOutgoing
 * and limitIncoming ask the user for a limit with a spinner dialog when an object exceeds the
 * model's reference limit and store the accepted value on the model.
 */
package com.zendeno.frontend.heapwalker.references;

import com.ui.kit.swing.OptionDialogs;
import com.ui.kit.swing.ProceedOption;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heapdump.items.ArrayItem;
import com.zendeno.core.heap.Session;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.core.model.RecordType;
import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.frontend.framework.views.ContentPanelBase;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;
import com.zendeno.frontend.profile.options.ProfilingOptions;

import java.awt.CardLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractReferencePanel<C extends JComponent & ReferenceTreeListener, V extends ContentPanelBase & ReferenceListener>
extends ObjectListPanel
{
    /**
     * The view passed to the constructor; it supplies the reference limit, the owner for dialogs
     * and updateView.
     */
    private V model;

    /**
     * The tree for the currently selected instance.
     */
    private C currentComponent;

    /**
     * Always paired with currentComponent: showObject uses it as the cache key when that component
     * is stored.
     */
    private Session currentObject;

    /**
     * One-shot flag: the next showObject builds a new component even if one is cached, then clears
     * it.
     */
    private boolean forceRebuild = false;

    private CardLayout cardLayout;

    private JPanel cardPanel;

    /**
     * Applies to each cache list separately, so up to 100 pinned and 100 recent components can be
     * held at once.
     */
    private static final int MAX_CACHED_VIEWS = 100;

    private static final String EMPTY_CARD = "empty";

    private ComponentCache<C> componentCache = new ComponentCache<C>();

    /**
     * Set by requestRefresh; when the current component is next cached it goes into the pinned
     * list, then the flag is cleared.
     */
    private boolean pendingRefresh;

    /**
     * The thread that fetches and builds the newest component, null before the first build.
     */
    private Thread builder;

    protected abstract C createComponent(boolean large, boolean incoming);

    protected AbstractReferencePanel(SelectionStepsPanel stepsPanel, V view)
    {
        // The view must also implement ReferenceViewComponent, or this cast throws
        // ClassCastException.
        super(stepsPanel, (ReferenceViewComponent) view);

        model = view;

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.setBackground(Color.WHITE);

        JPanel result = new JPanel();
        result.setBackground(Color.WHITE);

        // Until a component is built, the card panel holds only this blank white card.
        cardPanel.add(result, EMPTY_CARD);
    }

    /**
     * Returns 0 when no prompt is needed, -1 when the user cancels, and otherwise the limit the
     * user chose.
     */
    public int limitOutgoing(Session object)
    {
        // Only object arrays are checked; for example with a limit of 1000, an object array of
        // length 5000 triggers the prompt.
        if (object.getType() == RecordType.OBJECT_ARRAY && ((ArrayItem) object).getLength() > model.getReferenceLimit())
        {
            return promptLimit("outgoing");
        }

        return 0;
    }

    public int limitIncoming(Session object)
    {
        if (object.getIncomingCount() > model.getReferenceLimit())
        {
            return promptLimit("incoming");
        }

        return 0;
    }

    private int promptLimit(String direction)
    {
        // The spinner starts at the current limit and runs from 0 to ProfilingOptions.MAX_LIMIT in
        // steps of 100.
        SpinnerNumberModel cm = new SpinnerNumberModel(Integer.valueOf(model.getReferenceLimit()), Integer.valueOf(0),
                ProfilingOptions.MAX_LIMIT, Integer.valueOf(100));
        JSpinner spinner = new JSpinner(cm);

        JPanel optionsPanel = new JPanel(new MigLayout("insets 10 0 5 0", "[]", "[]para[]"));
        JLabel label = createLabel("Only the first ");
        optionsPanel.add(label, "split");

        optionsPanel.add(spinner);

        label = createLabel(direction + " references will be shown.");
        optionsPanel.add(label);

        label = createLabel("Do you want to proceed?");
        optionsPanel.add(label, "newline, spanx");

        ProceedOption dlg = (ProceedOption) OptionDialogs.showOptionDialog(model,
                new Object[] { "<html>There are more than <b>" + model.getReferenceLimit() +
                        "</b> " + direction + " references. Showing large numbers of references<br>" +
                        "can take a while and make the displayed data hard to navigate.",
                        optionsPanel }, "ZendeNo", 0,
                3, null, ProceedOption.PROCEED,
                ProceedOption.CANCEL, false);

        if (dlg.isAffirmative())
        {
            int limit = (Integer) spinner.getValue();
            // Stored on the model, so later size checks such as isLargeArray and
            // hasTooManyReferences compare against the new value.
            model.setReferenceLimit(limit);
            return limit;
        }

        // -1 marks a cancel, distinct from 0, which means no prompt was needed.
        return -1;
    }

    private JLabel createLabel(String text)
    {
        JLabel result = new JLabel(text);
        result.setFont(UIManager.getFont("OptionPane.font"));
        return result;
    }

    @Override
    public void requestRefresh()
    {
        // Only marks the request; it takes effect when showObject next caches the current
        // component.
        pendingRefresh = true;
    }

    @Override
    protected void refreshComponents()
    {
        // The visible component is updated at once, while every cached component is only
        // invalidated; a revisited object's component can be in both places.
        JComponent currentComponent = getCurrentComponent();
        if (currentComponent != null)
        {
            ((ReferenceTreeListener)currentComponent).updateSettings();
        }

        for (JComponent component : componentCache.values())
        {
            ((ReferenceTreeListener) component).invalidateSettings();
        }
    }

    public JPanel getCardPanel()
    {
        return cardPanel;
    }

    public V getModel()
    {
        return model;
    }

    public C getCurrentComponent()
    {
        return currentComponent;
    }

    public Session getCurrentObject()
    {
        return currentObject;
    }

    public void forceRebuild()
    {
        forceRebuild = true;
    }

    private String keyFor(Session object)
    {
        // Card names come from the object's hash code, so showObject and onShow find the card
        // added for the same object.
        return String.valueOf(object.hashCode());
    }

    @Override
    public void setShowing(boolean showing)
    {
        super.setShowing(showing);

        if (currentComponent != null)
        {
            ((ReferenceTreeListener)currentComponent).setActive(showing);
        }
    }

    @Override
    public void reset()
    {
        super.reset();

        // A new cache means no earlier component is reused; currentComponent and currentObject are
        // kept, so the next showObject stores them in the new cache.
        componentCache = new ComponentCache<C>();

        showEmptyCard();
    }

    /**
     * True while the newest component is still being fetched and built.
     */
    public boolean isBuilding()
    {
        // Only the newest builder thread is checked; it is null before the first build.
        return builder != null && builder.isAlive();
    }

    public void showEmptyCard()
    {
        cardLayout.show(cardPanel, EMPTY_CARD);
    }

    public void showObject(HeapItemData selection)
    {
        if (currentComponent != null)
        {
            // The outgoing component is cached before the new object is looked up; pendingRefresh
            // picks the list it goes into.
            componentCache.put(currentObject, currentComponent, pendingRefresh);
            pendingRefresh = false;
        }

        Session object = selection.getItem();
        currentObject = object;

        // The lookup uses HashMap semantics, so it relies on Session's equals and hashCode.
        currentComponent = componentCache.get(object);
        if (currentComponent == null || forceRebuild)
        {
            forceRebuild = false;

            final Session selectedObject = object;

            // Outgoing references are fetched only when enabled and the object is not an array
            // longer than the limit; with a limit of 1000, an array of length 1500 gives false.
            final boolean fetchFromServer = isOutgoingEnabled() && !isLargeArray(object);
            final boolean fetchIncoming = isIncomingEnabled() && !hasTooManyReferences(object);

            // The component is created on the calling thread; only fetching and building run on
            // the background thread.
            final C builtComponent = createComponent(fetchFromServer, fetchIncoming);

            final Runnable showComponent = new Runnable()
            {
                public void run()
                {
                    String key = keyFor(selectedObject);

                    cardPanel.add(builtComponent, key);

                    showCard(key);

                    // A width of 0 means the new card has not been laid out yet, so layout is
                    // forced before it is shown.
                    if (builtComponent.getWidth() == 0)
                    {
                        cardPanel.invalidate();
                        cardPanel.validate();
                    }

                    getSelectionPanel().setActionsEnabled(true);
                    getSelectionPanel().updateButtonState(currentObject != null);

                    ((ReferenceTreeListener) builtComponent).showContent(true);
                }
            };

            // Set before the thread starts, so references passed to the handle methods while it
            // builds reach this component.
            currentComponent = builtComponent;

            model.updateView();

            // Each new build replaces this reference without stopping an earlier thread, so
            // isBuilding reports only the newest one.
            builder = new Thread()
            {
                public void run()
                {
                    if (fetchFromServer)
                    {
                        fetchOutgoing(selectedObject, 0);
                    }

                    if (fetchIncoming)
                    {
                        fetchIncoming(selectedObject, 0);
                    }

                    ((ReferenceTreeListener) builtComponent).buildContent();

                    // Adding and showing the card is Swing work, so it is handed to the event
                    // thread after building finishes.
                    SwingUtilities.invokeLater(showComponent);
                }
            };
            builder.start();
        }
        else
        {
            ((ReferenceTreeListener) currentComponent).setActive(true);
            model.updateView();

            final String key = keyFor(object);

            Runnable rebuildView = new Runnable()
            {
                public void run()
                {
                    showCard(key);

                    getSelectionPanel().setActionsEnabled(true);
                    getSelectionPanel().updateButtonState(currentObject != null);

                    ((ReferenceTreeListener) currentComponent).showContent(false);
                }
            };

            // Runs at once when already on the event thread, otherwise posts the work to it.
            if (SwingUtilities.isEventDispatchThread())
            {
                rebuildView.run();
            }
            else
            {
                SwingUtilities.invokeLater(rebuildView);
            }
        }

        // Runs on the calling thread in both paths, before a background build has finished.
        getSelectionPanel().updateSelection();
    }

    @Override
    protected void onShow()
    {
        if (currentComponent != null)
        {
            // Reshows the current object's card, using the same hash-code key as when it was
            // added.
            showCard(keyFor(currentObject));
        }
    }

    private boolean isLargeArray(Session object)
    {
        // Any ArrayItem counts here, while limitOutgoing checks only object arrays.
        return object instanceof ArrayItem && ((ArrayItem) object).getLength() > model.getReferenceLimit();
    }

    private boolean hasTooManyReferences(Session object)
    {
        return object.getIncomingCount() > model.getReferenceLimit();
    }

    private void showCard(String key)
    {
        cardLayout.show(cardPanel, key);
    }

    @Override
    protected void rebuildCurrent()
    {
        ((ReferenceTreeListener) currentComponent).buildContent();

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                ((ReferenceTreeListener) currentComponent).showContent(false);
            }
        });
    }

    @Override
    protected void handleGroup(ReferenceChain group, Session object)
    {
        if (currentComponent != null)
        {
            ((ReferenceTreeListener) currentComponent).addGroup(group, object);
        }
    }

    @Override
    protected void handleReference(ReferenceInfo reference, Session object)
    {
        if (currentComponent != null)
        {
            ((ReferenceTreeListener) currentComponent).addReference(reference, object);
        }
    }

    @Override
    protected void handleReferences(Collection<ReferenceInfo> references, Session object)
    {
        if (currentComponent != null)
        {
            ((ReferenceTreeListener) currentComponent).addReferences(references, object);
        }
    }

    public ProfilingOptions getSettings()
    {
        return getHeapWalkerView().getViewSettings().getReferenceOptions();
    }

    /**
     * Two lists hold the order in which objects were cached, each capped at MAX_CACHED_VIEWS;
     * overflowing a list evicts its oldest object from the map and removes that card from the card
     * panel.
     */
    private class ComponentCache<C extends JComponent & ReferenceTreeListener>
    {
        private List<Session> recentObjects = new ArrayList<Session>();
        private List<Session> pinnedObjects = new ArrayList<Session>();

        private Map<Session, C> componentsByObject = new HashMap<Session, C>();

        public void put(Session object, C component, boolean pinned)
        {
            // Removing from both lists first keeps each object in at most one list and moves a
            // re-cached object to the newest position.
            recentObjects.remove(object);
            pinnedObjects.remove(object);

            componentsByObject.put(object, component);

            track(object, pinned ? pinnedObjects : recentObjects);
        }

        private void track(Session object, List<Session> objects)
        {
            objects.add(object);
            if (objects.size() > MAX_CACHED_VIEWS)
            {
                // Example: the 101st object added to a list evicts the object at index 0 together
                // with its component and card.
                Session oldKey = objects.remove(0);
                JComponent oldComponent = componentsByObject.remove(oldKey);
                if (oldComponent != null)
                {
                    cardPanel.remove(oldComponent);
                }
            }
        }

        public C get(Session object)
        {
            return componentsByObject.get(object);
        }

        public Collection<C> values()
        {
            return componentsByObject.values();
        }
    }
}
