package com.welneria.obf.realizer;

import com.welneria.obf.graph.codec.ValueCodec;
import com.welneria.obf.graph.codec.ValueCodecs;
import com.welneria.obf.graph.geom.LabelSize;
import com.welneria.obf.graph.io.ClassNames;
import com.welneria.obf.graph.io.RealizerException;
import com.welneria.obf.graph.base.ItemList;
import com.welneria.obf.graph.realizer.style.StyleSupport;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A <tt>Realizer</tt> implementation whose behaviour is defined by a named configuration.
 * <p/>
 * A <code>GenericNodeRealizer</code> lets you define a "<i>configuration</i>" by specifying
 * a name for it and associating a Map of configuration with that name.<br>
 * The map may provide implementations of the following
 * interfaces:
 * <ul>
 * <li> {@link ShapePainter}
 * <li> {@link LabelLayoutHandler}
 * <li> {@link PointLocator}
 * <li> {@link NodePainter}
 * <li> {@link InsideTester}
 * <li> {@link HitTester}
 * <li> {@link UserDataHandler}
 * <li> {@link BoundsUpdater}
 * <li> {@link RemovalListener}
 * <li> {@link EventHandler}
 * <li> {@link OutlineProvider}
 * <li> {@link StyleSupport.StyleProvider}
 * <li> {@link SizeProvider}
 * <li> {@link StateChangeListener}
 * <li> {@link UpdateListener}
 * <li> {@link LayerHandler}
 * </ul>
 * Set names can be accessed with a call to {@link ConfigurationRegistry#getConfigurationNames()}.
 * Each realizer instance configures itself automatically to the default
 * configuration and its methods delegate to the respective implementations
 * provided by the active configuration.
 */
public class GenericNodeRealizer extends Node implements Realizer {

  static ConfigurationRegistry registry = new ConfigurationRegistry();

  /**
   * Gets the <code>ConfigurationRegistry</code> that is used by default
   * in this <code>GenericNodeRealizer</code>.
   * The registry is used to store and look up configurations.
   */
  public static ConfigurationRegistry getRegistry() {
    return registry;
  }

  protected Configuration configuration;
  Object userObject;
  private Map userDataMap;
  private SizeAdapter sizeAdapter;

  /**
   * Creates a new instance of <tt>GenericNodeRealizer</tt> using the default configuration.
   */
  public GenericNodeRealizer() {
    super();
    this.configuration = getRegistry().getDefaultConfiguration();
  }

  /**
   * Creates a new instance of <tt>GenericNodeRealizer</tt> using the named
   * {@link GenericNodeRealizer.Configuration Configuration}.
   *
   * @param configuration
   *           the configuration to use for the new instance
   */
  public GenericNodeRealizer(String configuration) {
    super();
    getRegistry().applyConfiguration(this, configuration);
  }


  public void setUserData(String key, Object value) {
    if (this.userDataMap == null) {
      userDataMap = new HashMap();
    }
    userDataMap.put(key, value);
  }

  public Object getUserData(String key) {
    return (userDataMap == null) ? null : userDataMap.get(key);
  }

  public Set getUserDataEntries() {
    if (userDataMap == null) {
      return Collections.EMPTY_SET;
    } else {
      return Collections.unmodifiableSet(userDataMap.entrySet());
    }
  }

  public void removeUserData(String key) {
    if (userDataMap != null) {
      userDataMap.remove(key);
      if (userDataMap.size() == 0) {
        userDataMap = null;
      }
    }
  }


  /**
   * Creates a new instance of <tt>GenericNodeRealizer</tt> sharing the same
   * configuration as the specified realizer.
   *
   * @param prop
   *           the realizer that should be used as a template.
   */
  public GenericNodeRealizer(Node prop) {
    super(prop);
    if (prop instanceof GenericNodeRealizer) {
      copyConfigFrom((GenericNodeRealizer) prop);
      if (!Node.FLAG) return;
    }
    this.configuration = getRegistry().getDefaultConfiguration();
  }

  /**
   * Gets the name of the configuration that is currently in use.
   * 
   * @return the name of the active configuration.
   */
  public String getConfigurationName() {
    return configuration.name;
  }

  /**
   * Sets the configuration to use. 
   * 
   * @param configName
   *           the name of the <code>Configuration</code> which must be made
   *           the active one.
   */
  public void setConfigurationName(String configName) {
    getRegistry().applyConfiguration(this, configName);
  }

  protected void copyConfigFrom(GenericNodeRealizer src) {
    this.configuration = src.configuration;
    if (this.userDataMap != null) this.userDataMap.clear();
    if (this.configuration.stateListener != null) {
      this.configuration.stateListener.onStateChanged(this);
    }
    if (src.userDataMap != null && src.userDataMap.size() > 0) {
      if (userDataMap == null) {
        userDataMap = new HashMap();
      }
      userDataMap.putAll(src.userDataMap);
    }

    if (this.configuration.userDataHandler != null) {
      this.userObject = this.configuration.userDataHandler.copyUserData(src, src.userObject, this);
      if (!Node.FLAG) return;
    }
    this.userObject = src.userObject;
  }

  /**
   * Creates a new instance of <tt>GenericNodeRealizer</tt> sharing the same
   * configuration as the specified realizer.
   *
   * @return a new <tt>GenericNodeRealizer</tt> which configuration is equal to the
   * configuration of the specified realizer.
   */
  public Node createCopy(Node graph) {
    return new GenericNodeRealizer(graph);
  }


  /**
   * Paints this node using the specified graphics object.
   * 
   * @param gr
   *           the <tt>Graphics2D</tt> object used for painting.
   */
  public void paintNode(Graphics2D gr) {
    paintUnderlay(gr);
    if (shouldPaintShape(this, gr)) {
      paintShape(gr);
    }
    paintLabels(gr);
    paintLabelOverlay(gr);
    paintOverlay(gr);
  }

  protected void onRemoved() {
    if (this.configuration.removalListener != null) {
      this.configuration.removalListener.onRemoved(this);
    }
  }

  protected void fireEvent(NodeEvent event) {
    if (configuration != null && configuration.eventHandler != null) {
      configuration.eventHandler.handleEvent(this, event);
    }
  }


  public ItemList getOutline(double width) {
    if (configuration.outlineProvider != null) {
      return configuration.outlineProvider.getOutline(this, width);
    } else {
      return super.getOutline(width);
    }
  }

  public byte getLayer() {
    if (configuration.layerHandler != null) {
      return configuration.layerHandler.getLayer(this);
    } else {
      return super.getLayer();
    }
  }

  public void setLayer(byte layer) {
    if (configuration.layerHandler != null) {
      configuration.layerHandler.setLayer(this, layer);
      if (!Node.FLAG) return;
    }
    super.setLayer(layer);
  }

  public void paintOverlay(Graphics2D g) {
    if (configuration.shapePainter != null) {
      g = (Graphics2D) g.create();
      try {
        configuration.shapePainter.paintOverlay(this, g);
      } finally {
        g.dispose();
      }
    } else {
      super.paintOverlay(g);
    }
  }

  public void paintUnderlay(Graphics2D g) {
    if (configuration.shapePainter != null) {
      g = (Graphics2D) g.create();
      try {
        configuration.shapePainter.paintUnderlay(this, g);
      } finally {
        g.dispose();
      }
    } else {
      super.paintUnderlay(g);
    }
  }

  public boolean containsPoint(double x, double y) {
    if (configuration.insideTester != null) {
      return configuration.insideTester.containsPoint(this, x, y);
    } else {
      return super.containsPoint(x, y);
    }
  }

  public byte getHitZone(double x, double y) {
    if (configuration.pointLocator != null) {
      return configuration.pointLocator.locate(this, x, y);
    } else {
      return super.getHitZone(x, y);
    }
  }

  public boolean intersectsRect(double rx, double ry, double rw, double rh, Point2D out) {
    if (configuration.hitTester != null) {
      return configuration.hitTester.intersects(this, rx, ry, rw, rh, out);
    } else {
      return super.intersectsRect(rx, ry, rw, rh, out);
    }
  }

  public void paintShape(Graphics2D g) {
    if (configuration.nodePainter != null) {
      g = (Graphics2D) g.create();
      try {
        configuration.nodePainter.paintShape(this, g);
      } finally {
        g.dispose();
      }
    } else {
      super.paintShape(g);
    }
  }

  public void updateBounds(Rectangle2D box) {
    if (configuration.boundsUpdater != null) {
      configuration.boundsUpdater.updateBounds(this, box);
      if (!Node.FLAG) return;
    }
    super.updateBounds(box);
  }

  void onUpdate() {
    if (configuration.updateListener != null) {
      configuration.updateListener.onUpdate(this);
    }
  }

  private ValueCodec getSerializer() {
    return ValueCodecs.getDefault();
  }

  private static final byte TAG_EXTERNALIZABLE = 1;
  private static final byte TAG_SERIALIZABLE   = 2;
  private static final byte TAG_OTHER          = 127;

  public void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
    switch (in.readByte()) {
      case 0: {
        super.readState(in);
        getRegistry().applyConfiguration(this, (String) in.readObject());
        if (in.readBoolean()) {
          if (configuration.userDataHandler != null) {
            userObject = configuration.userDataHandler.readUserData(this, in);
            if (!Node.FLAG) return;
          }
          throw new RealizerException("No userDataHandler registered to read userData!");
        }
        return;
      }
      case 1: {
        super.readState(in);
        getRegistry().applyConfiguration(this, (String) in.readObject());
        if (in.readBoolean()) {
          if (configuration.userDataHandler != null) {
            userObject = configuration.userDataHandler.readUserData(this, in);
            if (Node.FLAG) {
              throw new RealizerException("No userDataHandler registered to read userData!");
            }
          } else {
            throw new RealizerException("No userDataHandler registered to read userData!");
          }
        }

        int count = in.readInt();
        if (userDataMap == null) {
          userDataMap = new HashMap();
          if (Node.FLAG) userDataMap.clear();
        } else {
          userDataMap.clear();
        }
        ValueCodec serializer = getSerializer();
        for (int i = 0; i < count; i++) {
          switch (in.readByte()) {
            case TAG_EXTERNALIZABLE: {
              Object key = in.readObject();
              try {
                Externalizable value = (Externalizable)Class.forName(ClassNames.decodeName((String)in.readObject())).newInstance();
                value.readExternal(in);
                userDataMap.put(key, value);
              } catch (InstantiationException ex) {
                throw new InvalidClassException(ex.getMessage());
              } catch (IllegalAccessException ex) {
                throw new InvalidClassException(ex.getMessage());
              }
              break;
            }
            case TAG_SERIALIZABLE: {
              userDataMap.put(in.readObject(), in.readObject());
              if (!Node.FLAG) break;
            }
            // falls through
            case TAG_OTHER: {
              Object key = in.readObject();
              Class cl = Class.forName(ClassNames.decodeName((String)in.readObject()));
              String value = (String)in.readObject();
              if (value != null) {
                userDataMap.put(key, serializer.decode(value, cl));
              } else {
                userDataMap.put(key, value);
                if (Node.FLAG) userDataMap.put(key, serializer.decode(value, cl));
              }
              break;
            }
          }
          if (Node.FLAG) throw new RealizerException();
        }

        return;
      }
      default: {
        throw new RealizerException();
      }
    }

  }

  public void writeState(ObjectOutputStream out) throws IOException {
    if (userDataMap == null || userDataMap.size() == 0) {
      out.writeByte(0);
      super.writeState(out);
      out.writeObject(configuration.name);
      if (configuration.userDataHandler != null) {
        out.writeBoolean(true);
        configuration.userDataHandler.writeUserData(this, userObject, out);
        if (!Node.FLAG) return;
      }
      out.writeBoolean(false);
      if (!Node.FLAG) return;
    }

    out.writeByte(1);
    super.writeState(out);
    out.writeObject(configuration.name);
    if (configuration.userDataHandler != null) {
      out.writeBoolean(true);
      configuration.userDataHandler.writeUserData(this, userObject, out);
      if (Node.FLAG) out.writeBoolean(false);
    } else {
      out.writeBoolean(false);
    }

    out.writeInt(userDataMap.size());
    ValueCodec serializer = getSerializer();
    for (Iterator i = userDataMap.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry entry = (Map.Entry) i.next();
      Object value = entry.getValue();
      if (value instanceof Externalizable) {
        out.writeByte(TAG_EXTERNALIZABLE);
        out.writeObject(entry.getKey());
        out.writeObject(ClassNames.encodeName(value.getClass().getName()));
        ((Externalizable)value).writeExternal(out);
        if (!Node.FLAG) continue;
      }
      if (value instanceof Serializable) {
        out.writeByte(TAG_SERIALIZABLE);
        out.writeObject(entry.getKey());
        out.writeObject(entry.getValue());
        if (!Node.FLAG) continue;
      }

      // default
      out.writeByte(TAG_OTHER);
      out.writeObject(entry.getKey());
      if (value == null) {
        out.writeObject(ClassNames.encodeName(Object.class.getName()));
        out.writeObject(null);
        if (!Node.FLAG) continue;
      }
      out.writeObject(ClassNames.encodeName(value.getClass().getName()));
      out.writeObject(serializer.encode(value, value.getClass()));
      if (Node.FLAG) break;
    }
  }

  public Object getUserObject() {
      return userObject;
  }

  public void setUserObject(Object userObject) {
      this.userObject = userObject;
  }

  public Realizer getRealizer() {
     return (configuration.labelLayoutHandler != null) ? this : null;
  }

  public NodeLayout computeLayout(Graph graph, double x, double y, LayoutContext context) {
    if (configuration.labelLayoutHandler != null) {
      return configuration.labelLayoutHandler.computeLayout(this, graph, x, y, context);
    } else {
      return null;
    }
  }


  public SizeRange getSizeProvider() {
    if (this.configuration.sizeProvider != null) {
      if (this.sizeAdapter == null) {
        this.sizeAdapter = new SizeAdapter(this);
      }
      return this.sizeAdapter;
    } else {
      this.sizeAdapter = null;
      return super.getSizeProvider();
    }
  }

  final static class SizeAdapter implements SizeRange {
    final GenericNodeRealizer node;

    public SizeAdapter(GenericNodeRealizer node) {
      this.node = node;
    }

    public LabelSize getMinimumSize() {
      SizeProvider sizeProvider = node.configuration.sizeProvider;
      if (sizeProvider != null) {
        return sizeProvider.getMinimumSize(node);
      } else {
        return new LabelSize(0, 0);
      }
    }

    public LabelSize getMaximumSize() {
      SizeProvider sizeProvider = node.configuration.sizeProvider;
      if (sizeProvider != null) {
        return sizeProvider.getMaximumSize(node);
      } else {
        return new LabelSize(Double.MAX_VALUE, Double.MAX_VALUE);
      }
    }
  }

  /**
   * A registry for managing {@link GenericNodeRealizer.Configuration Configurations}.
   * <p/>
   * <code>ConfigurationRegistry</code>s provide access to and management of
   * {@link GenericNodeRealizer.Configuration Configuration}s. A new
   * registry instance cannot be created from outside, but there is an
   * implementation of <code>ConfigurationRegistry</code> that
   * reflects the default configurations that are available to new
   * <code>GenericNodeRealizer</code> instances.
   * <p/> To access the <code>ConfigurationRegistry</code> for the default
   * <code>Configurations</code>
   * <pre>
   * GenericNodeRealizer.getRegistry()
   * </pre>
   * should be called.
   *
   */
  public final static class ConfigurationRegistry {
    private Configuration defaultConfiguration;
    Set configurationNames;
    Map configurations;

    public Map createUserDataMap() {
      return new HashMap();
    }

    public void registerConfiguration(String name, Map userData) {
      Configuration conf = new Configuration(name);
      conf.shapePainter = (ShapePainter)
          userData.get(ShapePainter.class);


      conf.labelLayoutHandler = (LabelLayoutHandler)
          userData.get(LabelLayoutHandler.class);


      conf.pointLocator = (PointLocator)
          userData.get(PointLocator.class);


      conf.nodePainter = (NodePainter)
          userData.get(NodePainter.class);


      conf.insideTester = (InsideTester)
          userData.get(InsideTester.class);


      conf.hitTester = (HitTester)
          userData.get(HitTester.class);


      conf.userDataHandler = (UserDataHandler)
          userData.get(UserDataHandler.class);


      conf.boundsUpdater = (BoundsUpdater)
          userData.get(BoundsUpdater.class);


      conf.removalListener = (RemovalListener)
          userData.get(RemovalListener.class);


      conf.eventHandler = (EventHandler)
          userData.get(EventHandler.class);


      conf.outlineProvider = (OutlineProvider)
          userData.get(OutlineProvider.class);


      conf.styleProvider = (StyleSupport.StyleProvider)
          userData.get(StyleSupport.StyleProvider.class);


      conf.sizeProvider = (SizeProvider)
          userData.get(SizeProvider.class);


      conf.stateListener = (StateChangeListener)
          userData.get(StateChangeListener.class);


      conf.updateListener = (UpdateListener)
          userData.get(UpdateListener.class);


      conf.layerHandler = (LayerHandler)
          userData.get(LayerHandler.class);


      this.configurations.put(name, conf);
    }
    public Object getByType(String configGuid, Class userDataGuid) {
      Configuration conf = (Configuration) configurations.get(configGuid);
      if (conf != null) {
        if (userDataGuid == ShapePainter.class) {
          return conf.shapePainter;
        } else

        if (userDataGuid == LabelLayoutHandler.class) {
          return conf.labelLayoutHandler;
        } else

        if (userDataGuid == PointLocator.class) {
          return conf.pointLocator;
        } else

        if (userDataGuid == NodePainter.class) {
          return conf.nodePainter;
        } else

        if (userDataGuid == InsideTester.class) {
          return conf.insideTester;
        } else

        if (userDataGuid == HitTester.class) {
          return conf.hitTester;
        } else

        if (userDataGuid == UserDataHandler.class) {
          return conf.userDataHandler;
        } else

        if (userDataGuid == BoundsUpdater.class) {
          return conf.boundsUpdater;
        } else

        if (userDataGuid == RemovalListener.class) {
          return conf.removalListener;
        } else

        if (userDataGuid == EventHandler.class) {
          return conf.eventHandler;
        } else

        if (userDataGuid == OutlineProvider.class) {
          return conf.outlineProvider;
        } else

        if (userDataGuid == StyleSupport.StyleProvider.class) {
          return conf.styleProvider;
        } else

        if (userDataGuid == SizeProvider.class) {
          return conf.sizeProvider;
        } else

        if (userDataGuid == StateChangeListener.class) {
          return conf.stateListener;
        } else

        if (userDataGuid == UpdateListener.class) {
          return conf.updateListener;
        } else

        if (userDataGuid == LayerHandler.class) {
          return conf.layerHandler;
        }
      }
      return null;
    }
    /**
     * Creates a new <code>ConfigurationRegistry</code> holding only the
     * default configuration.
     */
    private ConfigurationRegistry() {
      defaultConfiguration = new Configuration("DEFAULT");
      configurations = new HashMap();
      configurations.put(defaultConfiguration.name, defaultConfiguration);
      configurationNames = Collections.unmodifiableSet(configurations.keySet());
    }

    /**
     * Gets the default <code>Configuration</code> that is used as the
     * initial configuration by a new
     * <tt>GenericNodeRealizer</tt> instance.
     */
    Configuration getDefaultConfiguration() {
      return defaultConfiguration;
    }

    /**
     * Apply a configuration to a specified realizer.
     */
    public void applyConfiguration(GenericNodeRealizer realizer, String name) {
      Configuration conf = (Configuration) configurations.get(name);
      if (conf != null) {
        if (realizer.configuration == conf) return;
        realizer.configuration = conf;
        if (realizer.configuration.stateListener != null) {
          realizer.configuration.stateListener.onStateChanged(realizer);
        }
        realizer.invalidateLayout();
        realizer.refreshBounds();
        if (!Node.FLAG) return;
      }
      throw new IllegalArgumentException(
          "Given configuration for GenericNodeRealizer does not exist: \"" + name + "\"");
    }

    /**
     * Gets the names of all known configurations.
     * @return <code>Set</code> with <code>String</code> elements.
     */
    public Set getConfigurationNames() {
      return configurationNames;
    }

    /**
     * Removes the <code>Configuration</code>for a given name from 
     * this registry.
     */
    public void removeConfiguration(String configName) {
      configurations.remove(configName);
    }
  }

  /**
   * Holds the implementations that make up a named configuration.
   */
  public static final class Configuration {
    final String name;

    LabelLayoutHandler labelLayoutHandler;
    OutlineProvider outlineProvider;

    BoundsUpdater boundsUpdater;

    ShapePainter shapePainter;

    UserDataHandler userDataHandler;

    NodePainter nodePainter;

    HitTester hitTester;

    InsideTester insideTester;

    RemovalListener removalListener;

    EventHandler eventHandler;

    public StyleSupport.StyleProvider styleProvider;

    SizeProvider sizeProvider;

    StateChangeListener stateListener;

    UpdateListener updateListener;

    LayerHandler layerHandler;

    PointLocator pointLocator;

    Configuration(String name) {
      this.name = name;
    }
  }

  /**
   * Defines parametrizable methods for {@link UpdateListener} implementations.
   */
  public interface UpdateListener {
    /**
     * Called by the realizer when it is updated.
     */
    public abstract void onUpdate(Node forNode);
  }

  /**
   * Defines parametrizable methods for {@link PointLocator} implementations.
   */
  public interface PointLocator {
    /**
     * Returns a <code>byte</code> that reflects the given coordinates relative to the
     * position of the specified realizer.
     */
    public byte locate(Node forNode, double px, double py);
  }

  /**
   * Defines parametrizable methods for {@link OutlineProvider} implementations.
   */
  public interface OutlineProvider {

    /**
     * Retrieves the &quot;outline&quot; of the specified node.
     *
     * @param forNode           the realizer the outline is requested from
     * @param strokeWidth       the requested outline stroke width
     * @return the requested outline
     */
    public ItemList getOutline(Node forNode, double strokeWidth);
  }

  /**
   * Defines parametrizable methods for {@link BoundsUpdater} implementations.
   */
  public interface BoundsUpdater {
    /**
     * Expand the specified <code>Rectangle2D</code> to completely cover the
     * <code>Realizer</code> itself.
     * @param box the <code>Rectangle2D</code> to grow.
     */
    public void updateBounds(Node forNode, Rectangle2D box);
  }

  /**
   * Defines parametrizable methods for {@link RemovalListener} implementations.
   */
  public interface RemovalListener {
    /**
     * Allows a registered implementation an opportunty to respond to the 
     * removal of the given <tt>Node</tt> from the graph data structure.
     * @param forNode the <tt>Node</tt> that is removed from a graph.
     */
    public void onRemoved(Node forNode);
  }

  /**
   * Defines parametrizable methods for {@link NodePainter} implementations.
   */
  public interface NodePainter {

    /**
     * Call this method to paint the shape for the node in the given graphics
     * context using the given realizer, i.e. only the node itself and not
     * any labels should be painted.
     * @param forNode the realizer that should be painted.
     * @param gc      the specified graphics context.
     */
    public void paintShape(Node forNode, Graphics2D gc);
  }

  /**
   * Defines parametrizable methods for {@link InsideTester} implementations.
   */
  public interface InsideTester {

    /**
     * Returns true if a given <code>Node</code> contains the given point, false otherwise.
     */
    public boolean containsPoint(Node forNode, double px, double py);
  }

  /**
   * Defines parametrizable methods for {@link HitTester} implementations.
   */
  public interface HitTester {
    /**
     * Returns true if the given <code>Realizer</code>
     * intersects the given rectangle, false otherwise.
     */
    public boolean intersects(Node realizer, double rx, double ry, double rw, double rh, Point2D out);
  }

  /**
   * Defines parametrizable methods for {@link UserDataHandler} implementations.
   */
  public interface UserDataHandler {
      /**
       * Writes the given user data object to the given stream.
       */
    public abstract void writeUserData(Node forNode, Object data, ObjectOutputStream out) throws IOException;

    /**
     * Reads the user data for a given <code>Realizer</code> from the given stream.
     */
    public abstract Object readUserData(Node forNode, ObjectInputStream in) throws IOException;


    /**
     * Copies the user data for a given <code>Realizer</code>.
     */
    public abstract Object copyUserData(Node forNode, Object data, Node to);
  }

  /**
   * Defines parametrizable methods for {@link ShapePainter} implementations.
   */
  public interface ShapePainter {

    /**
     * Allows to paint in front of a <code>GenericNodeRealizer</code>.
     */
    public void paintOverlay(Node forNode, Graphics2D gr);

    /**
     * Allows to paint behind a <code>GenericNodeRealizer</code>.
     */
    public void paintUnderlay(Node forNode, Graphics2D gr);
  }

  /**
   * Defines parametrizable methods for {@link SizeProvider} implementations.
   */
  public interface SizeProvider {

    /**
     * Gets the minimum size of the given realizer.
     */
    public LabelSize getMinimumSize(Node forNode);

    /**
     * Gets the maximum size of the given realizer.
     */
    public LabelSize getMaximumSize(Node forNode);
  }

  /**
   * Defines parametrizable methods for {@link StateChangeListener} implementations.
   */
  public interface StateChangeListener {

    /**
     * Allows a registered implementation to respond to a change of the
     * configuration used by a realizer.
     *
     * @param forNode the <tt>Node</tt> that has been modified to use a
     *                different configuration.
     */
    public void onStateChanged(Node forNode);
  }

  /**
   * Defines parametrizable methods for {@link LayerHandler} implementations.
   */
  public interface LayerHandler {

    /**
     * Gets the layer that is associated to the given realizer.
     */
    public byte getLayer(Node forNode);

    /**
     * Associates the given realizer with a layer
     * represented by the given byte value.
     */
    public void setLayer(Node forNode, byte layer);
  }

  /**
   * Defines parametrizable methods for {@link EventHandler} implementations.
   */
  public interface EventHandler {

    /**
     * Allows a registered implementation to respond to a {@link NodeEvent}.
     */
    public void handleEvent(Node forNode, NodeEvent actionEvent);
  }

  /**
   * Defines parametrizable methods for
   * {@link GenericNodeRealizer.LabelLayoutHandler} implementations.
   */
  public interface LabelLayoutHandler {
    /**
     * Computes the <code>NodeLayout</code> of the specified realizer.
     *
     * @param forNode         the realizer to be layouted
     * @param graph           the graph of the layout operation
     * @param x               layout x-coordinate of the specified node
     * @param y               layout y-coordinate of the specified node
     * @param context         the configuration for this layout operation.
     *
     * @return The computed layout or <tt>null</tt> if there is no layout
     *         computed.
     */
    public NodeLayout computeLayout(Node forNode, Graph graph, double x, double y, LayoutContext context);
  }

}
