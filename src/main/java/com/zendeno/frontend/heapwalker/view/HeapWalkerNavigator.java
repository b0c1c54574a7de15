package com.zendeno.frontend.heapwalker.view;

import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;

import java.util.LinkedList;

/**
 * The browsing history of the heap walker: the places left behind and the places gone back from,
 * each an object set with the card and the state it was shown in. The start place is the classes
 * view of the whole heap dump.
 */
public class HeapWalkerNavigator {
    private final HeapWalkerView view;
    private final LinkedList<Place> backward = new LinkedList<Place>();
    private final LinkedList<Place> forward = new LinkedList<Place>();
    private ObjectPath currentSnapshot;
    private boolean atHome = true;

    public HeapWalkerNavigator(HeapWalkerView view) {
        this.view = view;
    }

    public boolean isAtHome() {
        return atHome;
    }

    public void clear() {
        backward.clear();
        forward.clear();
        currentSnapshot = null;
        atHome = true;
    }

    /**
     * The object set now shown; the first one is the start.
     */
    public void addToHistory(ObjectPath snapshot) {
        atHome = currentSnapshot == null;
        currentSnapshot = snapshot;
        updateActions();
    }

    /**
     * Records the place being left for a card of the same object set.
     */
    public void navigateTo(String fromCard, HeapViewState state, String toCard) {
        backward.push(new Place(currentSnapshot, fromCard, state));
        forward.clear();
        atHome = false;
        updateActions();
    }

    /**
     * Records the current place before the heap walker moves on without a card change.
     */
    public void markCurrent() {
        backward.push(currentPlace());
        forward.clear();
        atHome = false;
        updateActions();
    }

    public void goBackward() {
        if (!backward.isEmpty()) {
            forward.push(currentPlace());
            show(backward.pop());
        }
    }

    public void goForward() {
        if (!forward.isEmpty()) {
            backward.push(currentPlace());
            show(forward.pop());
        }
    }

    public void goToStart() {
        if (!atHome) {
            backward.push(currentPlace());
            forward.clear();
            show(new Place(view.getNewSnapshot(), MainViewPanel.HOME_CARD, null));
        }
    }

    public void updateActions() {
        view.getBackAction().setEnabled(!backward.isEmpty());
        view.getReferencesAction().setEnabled(!forward.isEmpty());
        view.getClassesAction().setEnabled(!atHome);
    }

    private Place currentPlace() {
        MainViewPanel panel = view.getViewPanel();
        return new Place(currentSnapshot, atHome ? MainViewPanel.HOME_CARD : panel.getCurrentCardName(), panel.getCurrentState());
    }

    private void show(Place place) {
        atHome = place.card.equals(MainViewPanel.HOME_CARD);
        currentSnapshot = atHome ? view.getNewSnapshot() : place.snapshot;
        if (atHome)
            view.showClassHistogram(place.state);
        else {
            view.selectSnapshot(place.snapshot);
            view.getViewPanel().showCard(place.card, true, false, place.state);
        }
        view.updateSummary();
        view.getViewPanel().getContentTable().reload();
        updateActions();
    }

    private static class Place {
        private final ObjectPath snapshot;
        private final String card;
        private final HeapViewState state;

        private Place(ObjectPath snapshot, String card, HeapViewState state) {
            this.snapshot = snapshot;
            this.card = card;
            this.state = state;
        }
    }
}
