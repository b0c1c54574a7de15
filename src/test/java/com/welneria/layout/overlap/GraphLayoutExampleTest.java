package com.welneria.layout.overlap;

import static org.junit.Assert.*;

import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.layout.RandomLayout;
import com.welneria.obf.layout.option.LayoutOptions;
import com.welneria.obf.realizer.Graph;
import com.welneria.obf.realizer.ViewContext;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

public class GraphLayoutExampleTest
{
	/**
	 * Answers the options dialog while it shows, if a screen shows it; again on each tick until it has
	 * closed, as the dialog resets its value once it is shown.
	 */
	private static Timer answerDialog(final int answer)
	{
		Timer timer = new Timer(100, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				for (Window w : Window.getWindows())
				{
					if (w instanceof JDialog && w.isShowing())
					{
						JOptionPane pane = (JOptionPane)((JDialog)w).getContentPane().getComponent(0);
						// an unchanged value fires no event, so the answer is given anew
						pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
						pane.setValue(new Integer(answer));
					}
				}
			}
		});
		timer.start();
		return timer;
	}

	/** The README example, run on the event thread as a view's menu runs it. */
	private static List<double[]> run(final int answer) throws Exception
	{
		final List<double[]> boxes = new ArrayList<double[]>();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// README "Graph layout example"
				Graph graph = new Graph();
				for (int i = 0; i < 6; i++) {
					graph.addNode(0, 0, "node " + i);
				}
				LayoutAlgorithm random = new LayoutAlgorithm("RANDOM", "", "") {
					public LayoutOptions createDefaultOptions() { return null; }
					protected void doLayout() {
						RandomLayout layout = new RandomLayout();
						layout.setBounds(new Rectangle(0, 0, 150, 150));
						runLayout(layout);
					}
				};
				ViewContext view = new ViewContext(graph, new JPanel());
				new LayoutAction(view, random).actionPerformed(null);
				Timer timer = answerDialog(answer);
				new LayoutAction(view, new ShuffleLayout()).actionPerformed(null);
				timer.stop();
				for (ItemIterator it = graph.getNodes(); it.hasNext(); it.advance()) {
					Item item = it.next();
					System.out.println(item.getX() + ", " + item.getY());
					boxes.add(new double[] { item.getX(), item.getY(), item.getWidth(), item.getHeight() });
				}
			}
		});
		return boxes;
	}

	private static int overlaps(List<double[]> boxes, double gap)
	{
		int count = 0;
		for (int i = 0; i < boxes.size(); i++)
		{
			for (int j = i + 1; j < boxes.size(); j++)
			{
				double[] a = boxes.get(i), b = boxes.get(j);
				if (a[0] < b[0] + b[2] + gap - 1e-6 && b[0] < a[0] + a[2] + gap - 1e-6 && a[1] < b[1] + b[3] + gap - 1e-6 && b[1] < a[1] + a[3] + gap - 1e-6)
				{
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void exampleRemovesOverlaps() throws Exception
	{
		List<double[]> boxes = run(JOptionPane.OK_OPTION);
		assertEquals(6, boxes.size());
		// default minimal node distance 10
		assertEquals(0, overlaps(boxes, 10));
	}

	@Test
	public void declinedDialogKeepsRandomPositions() throws Exception
	{
		if (java.awt.GraphicsEnvironment.isHeadless())
		{
			return;
		}
		// six 60 x 30 nodes in a 150 x 150 frame must overlap
		assertTrue(overlaps(run(JOptionPane.CANCEL_OPTION), 0) > 0);
	}
}
