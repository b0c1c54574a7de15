/*
 * Swing action that runs a layout component on the graph of the current view, using the
 * component's name as the action's name. When triggered, it gives the component the view's graph
 * and shows the component's options dialog, if there is one. It then applies the layout unless
 * that dialog returns false.
 */
package com.welneria.layout.overlap;

import com.welneria.obf.layout.option.LayoutOptions;
import com.welneria.obf.realizer.Graph;
import com.welneria.obf.realizer.ViewContext;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class LayoutAction extends AbstractAction {
	
	LayoutComponent layoutComponent;
	ViewContext viewContext;
	
	public LayoutAction(ViewContext viewContext, LayoutComponent layoutComponent) {
		super(layoutComponent.getName());
		this.layoutComponent = layoutComponent;
		this.viewContext = viewContext;
	}

	public void actionPerformed(ActionEvent event) {
		layoutComponent.setGraph(viewContext.getView().getGraph());
		LayoutOptions options = layoutComponent.getOptions();
		Component root = SwingUtilities.getRoot(viewContext.getView().getComponent());
		JFrame frame = null;
		// Any root that is not a JFrame leaves frame null, so the dialog gets no owner window.
		if (root instanceof JFrame) {
			frame = (JFrame) root;
		}
		// Null options skip the dialog and apply the layout at once.
		if (options == null 
				|| options.showDialog(frame)) {
			Graph graph = viewContext.getView().getGraph();
			layoutComponent.applyLayout(graph);
		}
	}

}
