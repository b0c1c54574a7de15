/*
 * Base of a document view made of a tool bar above a CardLayout stack. Subclasses fill hook
 * methods that initialize calls in a fixed order. They switch cards through showCard, showPanel or
 * showEmptyCard, and currentCard records the last name shown. Once initialize has run, the holder
 * card for content panels exists, while the empty card is only built, lazily, when isEmptyEnabled
 * is overridden to return true.
 */
package com.zendeno.frontend.view.panels;

import com.guikit.base.menus.MenuBuilder;
import com.guikit.base.menus.ToolBarBuilder;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.profile.HeapFilter;
import com.zendeno.frontend.views.base.cards.EmptyPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * A view of a session window that shows one of several cards below its tool bar. initialize
 * builds it in this order: actions, menu items, tool bar items, views, layout, listeners. The
 * view itself is the lock of its state.
 */
public abstract class CardPanel<F> extends JPanel {
    private static final String EMPTY_CARD = "emptyCard";
    private static final String PANEL_CARD = "panelCard";

    private final HeapDocument document;
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cardPanel = new JPanel(cardLayout);
    private final JPanel panelHolder = new JPanel(new BorderLayout());
    /**
     * Starts as the panel card, but nothing is chosen until initialize ends with showEmptyCard.
     */
    private String currentCard = PANEL_CARD;
    private String title;
    private Action toolbarAction;
    private EmptyPanel emptyPanel;

    protected CardPanel(HeapDocument document) {
        super(new BorderLayout());
        this.document = document;
    }

    /**
     * Must be called once after construction. The hooks run from here rather than from the
     * constructor, so subclass fields are already set when they run.
     */
    public void initialize() {
        createActions();
        addMenuItems(document.getMenu());
        addToolbarItems(document.getToolbar());
        createViews();
        // Cards added through addCard during createViews come before the holder card. CardLayout
        // shows the first card added until showCard picks another.
        cardPanel.add(panelHolder, PANEL_CARD);
        layoutComponents();
        registerListeners();
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // The tool bar is filled from the document's builder only after addToolbarItems has put
        // this view's items into it.
        document.getToolbar().fill(toolBar);
        add(toolBar, BorderLayout.NORTH);
        add(cardPanel, BorderLayout.CENTER);
        showEmptyCard();
    }

    public Object getLock() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public F getFrontend() {
        // Goes through getAppContext, which casts the document's frontend to F without a check. A
        // wrong F therefore fails only where the result is used.
        return getAppContext();
    }

    public F getAppContext() {
        return (F) document.getFrontend();
    }

    public HeapDocument getWindow() {
        return document;
    }

    public HeapDocument getDocument() {
        return document;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Action getToolbarAction() {
        return toolbarAction;
    }

    public void setToolbarAction(Action action) {
        toolbarAction = action;
    }

    public String getCurrentCard() {
        return currentCard;
    }

    protected void addCard(Component card, String name) {
        cardPanel.add(card, name);
    }

    public void showCard(String name) {
        currentCard = name;
        cardLayout.show(cardPanel, name);
    }

    /**
     * Shows the panel on its own card; without a panel the empty card.
     */
    public void showPanel(JComponent panel) {
        // With no panel and no empty card, the card that was showing stays.
        if (panel == null) {
            if (isEmptyEnabled())
                showEmptyCard();
            return;
        }
        // The holder keeps one panel at a time, so the previous panel is removed before the new
        // one is placed.
        panelHolder.removeAll();
        panelHolder.add(panel, BorderLayout.CENTER);
        showCard(PANEL_CARD);
    }

    /**
     * Where the view has an empty card it is shown, else its content panel.
     */
    public void showEmptyCard() {
        // Without an empty card this falls back to showPanel(createContentPanel()) when
        // isStartPanelAllowed. The default createContentPanel returns null, so showPanel then
        // returns at once.
        if (isEmptyEnabled()) {
            // Built and added only once, and later calls just show it again. The default
            // createEmptyPanel returns null, so a subclass that enables the empty card must also
            // override it.
            if (emptyPanel == null) {
                emptyPanel = createEmptyPanel();
                addCard(emptyPanel, EMPTY_CARD);
            }
            showCard(EMPTY_CARD);
        }
        else if (isStartPanelAllowed())
            showPanel(createContentPanel());
    }

    protected boolean isEmptyEnabled() {
        return false;
    }

    protected EmptyPanel createEmptyPanel() {
        return null;
    }

    public JComponent createContentPanel() {
        return null;
    }

    protected boolean isStartPanelAllowed() {
        return true;
    }

    public String getHelpKey() {
        return title;
    }

    /**
     * Clearing emptyPanel makes the next showEmptyCard build and add a new one. This also removes
     * the holder card, which only initialize adds.
     */
    protected void disposeViews() {
        cardPanel.removeAll();
        emptyPanel = null;
    }

    protected void createActions() {
    }

    protected void addMenuItems(MenuBuilder menu) {
    }

    protected void addToolbarItems(ToolBarBuilder toolbar) {
    }

    protected void createViews() {
    }

    protected void layoutComponents() {
    }

    protected void registerListeners() {
    }

    public void onRefreshed() {
    }

    public void onActivated() {
    }

    public void onDeactivated() {
    }

    public void onDetached() {
    }

    public void onDestroy() {
    }

    public void onHeapFilterChanged(HeapFilter filter) {
    }

    public void onHeapFilterAdded(HeapFilter filter) {
    }
}
