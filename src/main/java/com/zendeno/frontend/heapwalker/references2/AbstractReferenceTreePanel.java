/*
 * Shows a lazily filled Swing tree of heap references under one object node, while subclasses
 * supply node creation, the renderer, the menu and a per-node load index. Expanding a heap object
 * node calls requestExpand, which stores the node in expandingNode and asks the panel's actions to
 * load it. The ReferenceTreeListener callbacks then insert sorted, de-duplicated nodes under
 * getInsertParent. Insert events are posted on the event queue, either one per node or, while
 * collecting is set, gathered in pendingInserts and fired as one batch. onRefresh re-expands the
 * recorded nodes with restoring set, so the will-expand listener does not request a new load, and
 * then pushes the selection to the actions.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.model.ReferenceKind;
import com.zendeno.core.heap.Session;
import com.zendeno.frontend.heapwalker.references.ObjectReferencePair;
import com.zendeno.frontend.heapwalker.references.ReferenceTreeListener;
import com.zendeno.frontend.treestate.TreeSelectionState;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class AbstractReferenceTreePanel extends JPanel implements ReferenceTreeListener {
	private ReferencePanel panel;
	/**
	 * When set, a complete refresh also expands the root's first child, the object node.
	 */
	private boolean expandRoot;
	private JScrollPane scrollPane;
	private JTree tree;
	private DefaultTreeModel treeModel;
	/**
	 * Node whose references were last requested; getInsertParent sends inserts here, and onRefresh
	 * clears it.
	 */
	private HeapObjectNode expandingNode;
	/**
	 * Nodes added by expandChildren that onRefresh expands once, with restoring set, before
	 * clearing the set.
	 */
	private Set<ReferenceNode> nodesToExpand = new HashSet<ReferenceNode>();
	/**
	 * Set by markRefreshPending so that the next onRefresh repaints every reference label once.
	 */
	private boolean refreshPending;
	private ReferenceMenu menu;
	/**
	 * While true, treeWillExpand returns at once, so programmatic expansion in onRefresh does not
	 * trigger another load.
	 */
	private boolean restoring;
	/**
	 * Set while treeWillExpand reloads a node's children, so insertReference records no insert
	 * events for them.
	 */
	private boolean inExpansion;
	/**
	 * Child indexes kept in ascending order while collecting, then fired together by
	 * fireNodesInserted.
	 */
	private List<InsertPosition> pendingInserts = new ArrayList<InsertPosition>();
	/**
	 * While true, recordInsert adds to pendingInserts instead of posting one event per inserted
	 * node.
	 */
	private boolean collecting;

	/**
	 * The order matters because initTree creates the tree and scroll pane that layoutComponents
	 * and addListeners use. createCellRenderer and createMenu run here, before any subclass
	 * constructor body, so overrides cannot rely on subclass state.
	 */
	public AbstractReferenceTreePanel(ReferencePanel panel, boolean expandRoot) {
		this.panel = panel;
		this.expandRoot = expandRoot;
		initTree();
		layoutComponents();
		addListeners();
	}

	protected abstract ReferenceNode createNode(ReferenceInfo info, Session target);

	protected abstract TreeCellRenderer createCellRenderer();

	/**
	 * A negative result vetoes the expansion in treeWillExpand, and a positive one marks the node
	 * as loaded.
	 */
	protected abstract int indexOfNode(HeapObjectNode node);

	@Override
	public void onEnabledChanged(boolean enabled) {}

	@Override
	public void onCleared() {}

	@Override
	public void onRefresh(boolean complete) {
		// A complete refresh rebuilds the display from the hidden root and expands it so the
		// object node shows, and also expands that object node when expandRoot is set.
		if (complete) {
			DefaultMutableTreeNode root = getRootNode();
			treeModel.nodeStructureChanged(root);
			expandNode(root);
			if (expandRoot) {
				expandNode((DefaultMutableTreeNode) root.getChildAt(0));
			}
		} else if (expandingNode != null || nodesToExpand.size() > 0) {
			// The finally block resets restoring and clears nodesToExpand even if an expansion
			// throws, so the will-expand listener is not left disabled.
			restoring = true;
			if (expandingNode != null) {
				expandNode(expandingNode);
			}
			try {
				for (ReferenceNode h: nodesToExpand) {
					expandNode(h);
				}
			} finally {
				restoring = false;
				nodesToExpand.clear();
			}
		}
		// Later inserts go to the object node again until another request sets expandingNode.
		expandingNode = null;
		if (refreshPending) {
			refreshPending = false;
			refreshLabels();
		}
		onSelectionChanged();
	}

	public JTree getTree() {
		return tree;
	}

	public ReferencePanel getPanel() {
		return panel;
	}

	private void expandNode(DefaultMutableTreeNode node) {
		tree.expandPath(new TreePath(node.getPath()));
	}

	private DefaultMutableTreeNode getRootNode() {
		return (DefaultMutableTreeNode) treeModel.getRoot();
	}

	@Override
	public void refreshReference(ReferenceInfo info, Session startObject) {
		ReferenceNode node = insertReference(info, startObject, getInsertParent(), false);
		Session object = node.getTarget();
		if (object != null) {
			if (node.hasAncestor(object) || object.equals(panel.getActions().getCurrentObject())) {
				node.setMarked(true);
				node.removeAllChildren();
			}
		}
	}

	private DefaultMutableTreeNode getInsertParent() {
		// Without a pending request, inserts go to the root's first child, the ObjectNode added in
		// initTree.
		return expandingNode != null ? expandingNode : (DefaultMutableTreeNode) getRootNode().getChildAt(0);
	}

	@Override
	public void refreshReferences(Collection<ReferenceInfo> refs, Session startObject) {
		collecting = true;
		pendingInserts.clear();
		try {
			for (ReferenceInfo i: refs) {
				refreshReference(i, startObject);
			}
			flushPendingInserts();
		} finally {
			collecting = false;
		}
	}

	private void flushPendingInserts() {
		fireNodesInserted(getInsertParent());
	}

	private void fireNodesInserted(final DefaultMutableTreeNode parent) {
		// An empty batch fires nothing. The indexes are copied before posting because later
		// batches clear pendingInserts before the runnable runs.
		if (pendingInserts.size() == 0) return;
		final int[] indexes = new int[pendingInserts.size()];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = pendingInserts.get(i).getIndex();
		}
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				treeModel.nodesWereInserted(parent, indexes);
			}
		});
	}

	/**
	 * passive becomes the node's expanded flag, which is true only when called from
	 * expandChildren. If a child already matches by isSameReference, that child is returned and
	 * nothing is inserted.
	 */
	private ReferenceNode insertReference(ReferenceInfo info, Session startObject, final DefaultMutableTreeNode parent, boolean passive) {
		ReferenceNode node = createNode(info, startObject);
		node.setExpanded(passive);
		// a lone placeholder child is replaced by the real references
		if (parent.getChildCount() == 1 && parent.getChildAt(0) instanceof PlaceholderNode) {
			TreeNode child = parent.getChildAt(0);
			// A lone PlaceholderNode is removed before anything else, so the size and the
			// positions below count only real children.
			parent.removeAllChildren();
			fireNodeRemoved(parent, child);
		}
		int c = parent.getChildCount();
		for (int i = 0; i < c; i++) {
			TreeNode child = parent.getChildAt(i);
			if (child instanceof ReferenceNode) {
				ReferenceNode replaced = (ReferenceNode) child;
				if (replaced.isSameReference(node)) {
					return replaced;
				}
			}
		}
		// The node goes before the first reference child that compares greater, or before the
		// first non-reference child such as a MessageNode, so message nodes stay last. For
		// example, with children A, C, M, inserting B stops at index 1 and gives A, B, C, M.
		int insertPos = 0;
		for (; insertPos < c; insertPos++) {
			TreeNode child = parent.getChildAt(insertPos);
			if (child instanceof ReferenceNode) {
				if (node.compareTo((ReferenceNode) child) < 0) {
					break;
				}
			} else {
				break;
			}
		}
		parent.insert(node, insertPos);
		// During a reload inside treeWillExpand no event is recorded, because the finally block
		// there reloads the node when it is loaded.
		if (!inExpansion) {
			recordInsert(parent, insertPos);
		}
		return node;
	}

	/**
	 * Always reports index 0, since it is only called for the lone placeholder child.
	 */
	private void fireNodeRemoved(final DefaultMutableTreeNode parent, final TreeNode child) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				treeModel.nodesWereRemoved(parent, new int[] {0}, new Object[] {child});
			}
		});
	}

	/**
	 * Keeps every recorded index equal to its final position: an insert at index i shifts each
	 * recorded index at or above i up by one. For example, with [0,2] recorded, an insert at 1
	 * gives binarySearch -2, so foundIndex is 1, and the result is [0,1,3]. An insert at 2 finds
	 * index 1 and gives [0,2,3].
	 */
	private void recordInsert(final DefaultMutableTreeNode parent, final int index) {
		if (collecting) {
			InsertPosition pos = new InsertPosition(index);
			int foundIndex = Collections.binarySearch(pendingInserts, pos);
			if (foundIndex < 0) {
				foundIndex = - foundIndex - 1;
			}
			for (int i = foundIndex; i < pendingInserts.size(); i++) {
				pendingInserts.get(i).shift();
			}
			pendingInserts.add(foundIndex, pos);
		} else {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					treeModel.nodesWereInserted(parent, new int[] {index});
				}
			});
		}
	}

	/**
	 * One unit of work for expandChain: a chain level, the object passed on as startObject, and
	 * the tree node its children are inserted under.
	 */
	private class PendingExpansion {
		private ReferenceChain chain;
		private Session startObject;
		private DefaultMutableTreeNode parent;

		private PendingExpansion(ReferenceChain chain, Session startObject, DefaultMutableTreeNode parent) {
			this.chain = chain;
			this.startObject = startObject;
			this.parent = parent;
		}

		public ReferenceChain getChain() {
			return chain;
		}

		public Session getSession() {
			return startObject;
		}

		public DefaultMutableTreeNode getNode() {
			return parent;
		}
	}

	/**
	 * A mutable child index ordered by value, so Collections.binarySearch works over
	 * pendingInserts. shift moves it one place later when a sibling is inserted before it.
	 */
	private static class InsertPosition implements Comparable<InsertPosition> {
		private int index;

		private InsertPosition(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public void shift() {
			index++;
		}

		@Override
		public int compareTo(InsertPosition o) {
			return index - o.index;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null || obj.getClass() != getClass()) return false;
			return index == ((InsertPosition) obj).index;
		}

		@Override
		public String toString() {
			return String.valueOf(index);
		}
	}

	@Override
	public void expandChain(ReferenceChain chain, Session startObject) {
		Stack<PendingExpansion> stack = new Stack<PendingExpansion>();
		stack.push(new PendingExpansion(chain, startObject, getInsertParent()));
		while (!stack.isEmpty()) {
			PendingExpansion pendingExpansion = stack.pop();
			expandChildren(stack, pendingExpansion.getChain(), pendingExpansion.getSession(), pendingExpansion.getNode());
		}
	}

	private void expandChildren(Stack<PendingExpansion> stack, ReferenceChain chain, Session startObject, DefaultMutableTreeNode parent) {
		// Each level is collected and fired separately under its own parent, since pendingInserts
		// is cleared here and then flushed to that parent.
		collecting = true;
		try {
			pendingInserts.clear();
			Iterator children = chain.iterateChildren();
			while (children.hasNext()) {
				ReferenceChain childChain = (ReferenceChain) children.next();
				ReferenceInfo info = (ReferenceInfo) childChain.getUserObject();
				ReferenceNode node = insertReference(info, startObject, parent, true);
				// Root references are never queued for expansion. Static fields are skipped only
				// when the show-static-fields setting is on.
				if (info.isRoot() || (panel.getActions().getSettings().isShowStaticFields() && info.getType() == ReferenceKind.STATIC_FIELD)) {
					// root references and static fields are not expanded
				} else {
					nodesToExpand.add(node);
				}
				// The walk stops at root references, and a child's startObject is the referenced
				// object itself.
				if (!info.isRoot()) {
					stack.push(new PendingExpansion(childChain, info.getObject(), node));
				}
			}
		} finally {
			collecting = false;
		}
		// Fired after collecting is reset. pendingInserts still holds this level's indexes until
		// the next level clears it.
		fireNodesInserted(parent);
	}

	@Override
	public void refreshLabels() {
		Enumeration e = getRootNode().depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node instanceof ReferenceNode) {
				treeModel.nodeChanged(node);
			}
		}
	}

	@Override
	public void markRefreshPending() {
		refreshPending = true;
	}

	/**
	 * Looks only at the first selected path. It returns null when nothing is selected or when that
	 * path ends in something else, such as a message node.
	 */
	public HeapObjectNode getSelectedObjectNode() {
		TreePath path = tree.getSelectionPath();
		if (path == null) return null;
		Object lastElement = path.getLastPathComponent();
		if (!(lastElement instanceof HeapObjectNode)) return null;
		return (HeapObjectNode) lastElement;
	}

	private void initTree() {
		// The hidden root gets exactly one ObjectNode child for the current object.
		// getInsertParent and onRefresh reach it through getChildAt(0).
		treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
		getRootNode().add(new ObjectNode(panel.getActions().getCurrentObject(), getPanel().getHeapWalker()));
		tree = new JTree(treeModel);
		tree.setShowsRootHandles(true);
		tree.setRootVisible(false);
		tree.setCellRenderer(createCellRenderer());
		scrollPane = new JScrollPane(tree);
		menu = createMenu();
	}

	protected ReferenceMenu createMenu() {
		return new ReferenceMenu(panel.getHeapWalker(), panel.getActions());
	}

	private void layoutComponents() {
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
	}

	private void addListeners() {
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			@Override
			public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
				if (restoring) return;
				Object lastElement = event.getPath().getLastPathComponent();
				if (lastElement instanceof HeapObjectNode) {
					HeapObjectNode node = (HeapObjectNode) lastElement;
					// A reload is needed when only the placeholder is present or the node was
					// loaded before. A node whose children are all expanded references is
					// requested again without clearing it.
					boolean reloadChildren = node.hasOnlyPlaceholder() || node.isLoaded();
					boolean allChildrenExpanded = allChildrenExpanded(node);
					int index = 0;
					if (reloadChildren || allChildrenExpanded) {
						index = indexOfNode(node);
						if (index < 0) {
							throw new ExpandVetoException(event);
						} else if (index > 0) {
							node.setLoaded(true);
						}
					}
					// Clearing the children and setting inExpansion means inserts during the
					// request post no single events. The finally block reloads the node when it is
					// loaded.
					if (reloadChildren) {
						node.removeAllChildren();
						inExpansion = true;
					} else if (allChildrenExpanded) {
						Enumeration e = node.children();
						while (e.hasMoreElements()) {
							// The cast holds because allChildrenExpanded returned true only if
							// every child is a ReferenceNode.
							ReferenceNode child = (ReferenceNode) e.nextElement();
							child.setExpanded(false);
						}
					}
					if (reloadChildren || allChildrenExpanded) {
						try {
							panel.beginUpdate();
							Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
							requestExpand(node, index);
						} finally {
							// If a loaded node ends with exactly index children, for example 50
							// children for index 50, a message node is appended. The finally block
							// then redraws the node and resets inExpansion even if the request
							// throws.
							if (node.isLoaded() && node.getChildCount() == index) {
								node.addMessageNode(new MessageNode("To see {more references:bold}, close the node and open it again."));
							}
							if (node.isLoaded()) {
								treeModel.reload(node);
							}
							panel.endUpdate();
							inExpansion = false;
						}
					}
				}
			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
			}
		});
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				onSelectionChanged();
			}
		});
		// The popup check runs on click, press and release because Swing reports the popup trigger
		// on different events on different platforms.
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				maybeShowPopup(e);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				maybeShowPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				maybeShowPopup(e);
			}
		});
	}

	/**
	 * A node with no children counts as false. Any child that is not a ReferenceNode, or is not
	 * expanded, also makes the result false.
	 */
	public boolean allChildrenExpanded(HeapObjectNode node) {
		boolean allChildrenExpanded;
		if (node.getChildCount() == 0) {
			allChildrenExpanded = false;
		} else {
			allChildrenExpanded = true;
			Enumeration e = node.children();
			while (e.hasMoreElements()) {
				Object child = e.nextElement();
				if (!(child instanceof ReferenceNode) || !((ReferenceNode) child).isExpanded()) {
					allChildrenExpanded = false;
					break;
				}
			}
		}
		return allChildrenExpanded;
	}

	/**
	 * On a trigger inside a row, that row is selected only if it is not already selected, which
	 * keeps a multi-selection that includes it. Outside any row bounds the selection is cleared,
	 * and the menu is shown in every trigger case.
	 */
	private void maybeShowPopup(MouseEvent e) {
		if (!e.isPopupTrigger()) return;
		int x = e.getX();
		int y = e.getY();
		int row = tree.getClosestRowForLocation(x, y);
		if (row == -1 || e.getSource() instanceof JViewport) {
			tree.clearSelection();
		} else {
			Rectangle b = tree.getRowBounds(row);
			if (b.contains(x, y)) {
				if (!tree.isRowSelected(row)) {
					tree.setSelectionRow(row);
				}
			} else {
				tree.clearSelection();
			}
		}
		menu.show(tree, x, y);
	}

	public void onSelectionChanged() {
		// Does nothing unless the document's sync-selection setting is on.
		if (!panel.getDocument().getSettings().isSyncSelection()) return;
		TreePath[] paths = tree.getSelectionPaths();
		List<ObjectReferencePair> pairs = new ArrayList<ObjectReferencePair>();
		boolean expandable = false;
		if (paths != null) {
			for (TreePath path: paths) {
				Object element = path.getLastPathComponent();
				if (element instanceof ReferenceNode) {
					ReferenceNode node = (ReferenceNode) element;
					expandable = expandable || node.isExpanded();
					Session source = node.getTarget();
					// Root references are paired with a null object. Nodes of other types, such as
					// message nodes, add no pair, so pairs can be empty while paths is not null.
					if (node.getInfo().isRoot()) {
						source = null;
					}
					pairs.add(new ObjectReferencePair(source, node.getInfo()));
				} else if (element instanceof ObjectNode) {
					pairs.add(new ObjectReferencePair(((ObjectNode) element).getTarget(), null));
				}
			}
		} else {
			// With nothing selected, the actions receive the current object with no reference.
			pairs.add(new ObjectReferencePair(panel.getActions().getCurrentObject(), null));
		}
		updateActions(pairs, expandable, tree.getSelectionPaths());
	}

	/**
	 * The base version forwards only the pairs, and subclasses use expandable and rootPaths.
	 */
	protected void updateActions(List<ObjectReferencePair> pairs, boolean expandable, TreePath[] rootPaths) {
		panel.getActions().setSelection(pairs);
	}

	private void requestExpand(HeapObjectNode objectNode, int index) {
		Session target = objectNode.getTarget();
		if (target != null) {
			// Recorded so that the loaded references are inserted under this node and re-expanded
			// by onRefresh. A node with a null target requests nothing.
			expandingNode = objectNode;
			panel.getActions().expandNode(target, index);
		}
	}

	public boolean hasSelection() {
		return tree.getSelectionPath() != null;
	}

	public void selectCurrentObject() {
		Session target;
		HeapObjectNode node = getSelectedObjectNode();
		if (node == null) {
			target = panel.getActions().getCurrentObject();
		} else {
			target = node.getTarget();
		}
		if (target != null) {
			// node may be null here, in which case results go to the object node.
			expandingNode = node;
			panel.getActions().selectObject(target);
		}
	}

	public void collapseSiblingsOfSelected() {
		// For each selected expanded reference, every reference sibling's expanded flag is reset
		// and redrawn. The parent, cast to HeapObjectNode, is then requested again unless
		// indexOfNode is negative.
		for (TreePath path: tree.getSelectionPaths()) {
			Object element = path.getLastPathComponent();
			if (element instanceof ReferenceNode) {
				ReferenceNode node = (ReferenceNode) element;
				if (node.isExpanded()) {
					// Every reference sibling is reset to not expanded and redrawn.
					Enumeration siblings = node.getParent().children();
					while (siblings.hasMoreElements()) {
						Object sibling = siblings.nextElement();
						if (sibling instanceof ReferenceNode) {
							((ReferenceNode) sibling).setExpanded(false);
							treeModel.nodeChanged((ReferenceNode) sibling);
						}
					}
					HeapObjectNode parent = (HeapObjectNode) node.getParent();
					int index = indexOfNode(parent);
					if (index >= 0) {
						requestExpand(parent, index);
					}
				}
			}
		}
	}

	public void saveSelection(TreeSelectionState state) {
		state.setPaths(tree.getSelectionPaths());
	}

	public void restoreSelection(TreeSelectionState state) {
		// onSelectionChanged is passed as the callback, so the actions see the restored selection.
		state.restoreSelection(tree, new Runnable() {
			@Override
			public void run() {
				onSelectionChanged();
			}
		});
	}
}
