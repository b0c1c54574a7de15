/*
 * Checks that GenericNodeRealizer writes and reads back its frame, label, user data and
 * configuration name. It also checks that handlers registered for a named configuration take over
 * painting and layers. The registry comes from a static getter and is shared, so the second test
 * removes the configuration it registered.
 */
package com.welneria.obf.realizer;

import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import org.junit.Test;

public class GenericNodeRealizerTest
{
	@Test
	public void stateIsWrittenAndReadBack() throws Exception
	{
		GenericNodeRealizer realizer = new GenericNodeRealizer();
		realizer.setFrame(1, 2, 30, 40);
		realizer.getLabel().setText("n");
		realizer.setUserData("key", "value");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// The state goes into an ObjectOutputStream, and a fresh realizer reads it back with
		// readState from the same bytes.
		realizer.writeState(out);
		out.close();
		GenericNodeRealizer copy = new GenericNodeRealizer();
		copy.readState(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		// No configuration name was set, so the default name travels through the stream.
		assertEquals("DEFAULT", copy.getConfigurationName());
		assertEquals(30, copy.getWidth(), 0);
		assertEquals("n", copy.getLabel().getText());
		assertEquals("value", copy.getUserData("key"));
	}

	@Test
	public void configurationHandlersTakeOverPaintingAndLayers()
	{
		final StringBuffer calls = new StringBuffer();
		GenericNodeRealizer.ConfigurationRegistry registry = GenericNodeRealizer.getRegistry();
		// Handlers are stored in this map keyed by their interface class.
		Map handlers = registry.createUserDataMap();
		handlers.put(GenericNodeRealizer.ShapePainter.class, new GenericNodeRealizer.ShapePainter()
		{
			public void paintOverlay(Node node, Graphics2D g)
			{
				calls.append("over ");
			}

			public void paintUnderlay(Node node, Graphics2D g)
			{
				calls.append("under ");
			}
		});
		GenericNodeRealizer.LayerHandler layers = new GenericNodeRealizer.LayerHandler()
		{
			public byte getLayer(Node node)
			{
				return 7;
			}

			public void setLayer(Node node, byte layer)
			{
				calls.append("layer ");
			}
		};
		handlers.put(GenericNodeRealizer.LayerHandler.class, layers);
		registry.registerConfiguration("painted", handlers);
		GenericNodeRealizer realizer = new GenericNodeRealizer("painted");
		// The image only supplies a Graphics2D to paint into.
		realizer.paintNode(new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB).createGraphics());
		realizer.setLayer((byte)1);
		// The underlay is painted before the overlay, and setLayer went to the handler rather than
		// the realizer.
		assertEquals("under over layer ", calls.toString());
		// getLayer reads the handler's fixed 7, not the 1 just set.
		assertEquals(7, realizer.getLayer());
		assertSame(layers, registry.getByType("painted", GenericNodeRealizer.LayerHandler.class));
		realizer.setConfigurationName("DEFAULT");
		// On DEFAULT no layer handler applies, and the 1 was never stored on the realizer, so its
		// own layer 0 shows.
		assertEquals(0, realizer.getLayer());
		// Removes the configuration from the shared registry so it does not carry into later
		// tests.
		registry.removeConfiguration("painted");
	}
}
