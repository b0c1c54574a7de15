/*
 * Holds the frontend's global profiler preferences and saves them to, and loads them from, a JDOM
 * tree under a single generalSettings child. writeTo and readFrom mirror each other: scalar
 * preferences become tagged values, and private helpers add or read one child element per group,
 * namely JVM configurations, IDE integrations, message flags, directory presets, export formats,
 * filter templates and trigger sets. On read, the four lists are emptied and rebuilt, while the
 * IDE configs, message flags, directory presets and display styles are long-lived objects updated
 * in place. A static block run at class load picks the default look and feel that each new
 * instance starts with.
 */
package com.zendeno.frontend.profile.model;

import com.common.base.data.lookup.IdLookup;
import com.common.base.util.IconMode;
import com.common.base.util.LookAndFeelSupport;
import com.common.base.util.OsInfo;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.profile.AbstractSettings;
import com.zendeno.frontend.settings.filter.FilterTemplate;
import com.zendeno.frontend.settings.trigger.TriggerSet;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.image.ColorModel;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.jdom.Element;

public class ProfilerSettings extends AbstractSettings
{

  // static
  public static final int LOOK_AND_FEEL_DEFAULT = 1;
  public static final int LOOK_AND_FEEL_CROSS = 2;
  public static final int LOOK_AND_FEEL_SYSTEM = 3;

  /**
   * Set once at class load by the static block below and copied into lookAndFeel by every new
   * instance; because it is public and not final, changing it affects only instances created
   * afterwards. Its values are the LOOK_AND_FEEL_* constants, which writeTo stores as plain ints.
   */
  public static int defaultLookAndFeel;
  static {
    // Checks run in priority order: the system look and feel wins if the OS prefers it, or if it
    // is both possible and supported; otherwise a screen under 16 bits per pixel gets the
    // cross-platform one (an 8-bit screen gives LOOK_AND_FEEL_CROSS), and anything else gets
    // LOOK_AND_FEEL_DEFAULT.
    if (OsInfo.isSystemLookAndFeelPreferred()) {
      defaultLookAndFeel = LOOK_AND_FEEL_SYSTEM;
    }
    else if (OsInfo.isSystemLookAndFeelPossible() && LookAndFeelSupport.isSystemLookAndFeelSupported()) {
      defaultLookAndFeel = LOOK_AND_FEEL_SYSTEM;
    }
    else if (isLowColorDisplay()) {
      defaultLookAndFeel = LOOK_AND_FEEL_CROSS;
    }
    else {
      defaultLookAndFeel = LOOK_AND_FEEL_DEFAULT;
    }
  }


  // true if the default screen has fewer than 16 bits per pixel
  private static boolean isLowColorDisplay() {
    // Headless runs return false before touching any screen device, because getDefaultScreenDevice
    // throws HeadlessException there; a headless machine that fails both system checks therefore
    // ends up with LOOK_AND_FEEL_DEFAULT.
    if (GraphicsEnvironment.isHeadless()) return false;
    GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice gdev = genv.getDefaultScreenDevice();
    ColorModel cm = gdev.getDefaultConfiguration().getColorModel();
    int bitsPerPixel = cm.getPixelSize();
    // The cut-off is strict, so a 16-bit screen is not low color, while depths such as 8 or 4 are.
    return bitsPerPixel < 16;
  }


  // XML tags
  private static final String GENERAL_SETTINGS_TAG = "generalSettings";
  /**
   * Group element names: each one is written as a child of generalSettings by one write helper and
   * looked up by the matching read helper, so renaming one stops older files from matching on
   * read.
   */
  private static final String JVM_CONFIGURATIONS_TAG = "jvmConfigurations";
  private static final String JVM_CONFIGURATION_TAG = "jvmConfiguration";
  private static final String INTEGRATIONS_TAG = "integrations";
  private static final String MESSAGE_FLAGS_TAG = "messageFlags";
  private static final String DIRECTORY_PRESETS_TAG = "directoryPresets";
  private static final String EXPORT_FORMATS_TAG = "exportFormats";
  private static final String EXPORT_FORMAT_TAG = "exportFormat";
  private static final String FILTER_TEMPLATES_TAG = "filterTemplates";
  private static final String FILTER_TEMPLATE_TAG = "filterTemplate";
  private static final String TRIGGER_SETS_TAG = "triggerSets";
  private static final String TRIGGER_SET_TAG = "triggerSet";

  /**
   * Scalar value tags inside generalSettings, except DEFAULT_ID_TAG, which is stored inside the
   * jvmConfigurations element.
   */
  private static final String SETUP_HAS_RUN_TAG = "setupHasRun";
  private static final String SHOW_QUICKSTART_TAG = "showQuickstart";
  private static final String LOOK_AND_FEEL_TAG = "lookAndFeel";
  private static final String ICON_MODE_TAG = "iconMode";
  private static final String DEFAULT_ID_TAG = "defaultId";
  private static final String EXTERNAL_SOURCE_VIEWER_COMMAND_TAG = "externalSourceViewerCommand";
  private static final String LAST_EXPORT_FORMAT_CLASS_TAG = "lastExportFormatClass";
  private static final String DEFAULT_FILTER_TEMPLATE_ID_TAG = "defaultFilterTemplateId";
  private static final String DEFAULT_PROFILING_SETTINGS_TEMPLATE_ID_TAG = "defaultProfilingSettingsTemplateId";
  private static final String DEFAULT_TRIGGER_SET_ID_TAG = "defaultTriggerSetId";
  private static final String REMEMBER_WINDOW_SIZES_TAG = "rememberWindowSizes";
  private static final String HEAP_DUMP_ANALYSIS_TYPE_TAG = "heapDumpAnalysisType";
  private static final String EMBEDDED_USE_JVMPI_FOR_15_TAG = "embeddedUseJvmpiFor15";
  private static final String EMBEDDED_USE_INTERPRETED_TAG = "embeddedUseInterpreted";

  // member variables

  private boolean setupHasRun = false;
  private boolean showQuickstart = true;
  private String externalSourceViewerCommand = "";
  /**
   * setJvmConfigurations replaces this list outright, but readFrom empties and refills whatever
   * list is held at the time, so a list handed to the setter is the one that reading clears.
   */
  private List<JvmConfiguration> jvmConfigurations = new ArrayList<JvmConfiguration>();
  /**
   * Saved inside jvmConfigurations rather than with the other scalars, and reloaded only when that
   * element is present.
   */
  private String defaultId = "";
  /**
   * Copies the class-wide default at construction; readFrom then overrides it from the file,
   * except in test mode.
   */
  private int lookAndFeel = defaultLookAndFeel;
  private IconMode iconMode = IconMode.LARGE_WITH_TEXT;
  /**
   * The eight IDE integration objects are each constructed with their own element name and are
   * never reassigned; the integrations helpers write and read them in the same fixed order.
   */
  private NetBeansConfig netbeansConfig = new NetBeansConfig("netbeansConfig");
  private IdeConfiguration eclipseConfig = new IdeConfiguration(IdeConfiguration.ECLIPSE_CONFIG);
  private IdeConfigBase wsad5Config = new IdeConfiguration(IdeConfiguration.WSAD5_CONFIG);
  private IdeConfigBase rad6Config = new IdeConfiguration(IdeConfiguration.RAD6_CONFIG);
  private IdeConfiguration eclipse3Config = new IdeConfiguration(IdeConfiguration.ECLIPSE3_CONFIG);
  private IdeConfigBase jbuilderConfig = new IdeConfigBase("jbuilderConfig");
  private IdeConfigBase ideaConfig = new IdeConfigBase("ideaConfig");
  private IdeConfigBase jdeveloperConfig = new IdeConfigBase("jdeveloperConfig");
  private DirectoryPresets directoryPresets = new DirectoryPresets();
  /**
   * Grows through findExportFormat, so any format looked up by name is later saved by
   * writeExportFormats; readFrom clears it and rebuilds it.
   */
  private List<ExportFormat> exportFormats = new ArrayList<ExportFormat>();
  private ExportFormatClass lastExportFormatClass = ExportFormatClass.FORMAT_CLASS_HTML;
  private boolean embeddedUseJvmpiFor15 = false;
  private boolean embeddedUseInterpreted = false;
  /**
   * Filter templates and trigger sets are rebuilt from XML by readFrom and searched by id through
   * IdLookup.
   */
  private List<FilterTemplate> filterTemplates = new ArrayList<FilterTemplate>();
  private List<TriggerSet> triggerSets = new ArrayList<TriggerSet>();
  /**
   * EnumMap keeps its keys in StepsExportSetting declaration order and rejects null keys.
   */
  private EnumMap<StepsExportSetting, MessageFlag> messageFlags = new EnumMap<StepsExportSetting, MessageFlag>(StepsExportSetting.class);
  {
    // Every StepsExportSetting gets a flag up front, so getMessageFlag is non-null for any type, and
    // readMessageFlags only updates existing entries.
    for (StepsExportSetting type : StepsExportSetting.values()) {
      messageFlags.put(type, new MessageFlag(type));
    }
  }

  /**
   * Holds the raw stored preference; isRememberWindowSizes masks it during screencasts, while
   * writeTo saves this raw value.
   */
  private boolean rememberWindowSizes = true;
  /**
   * These three ids start empty and are stored as plain strings; nothing here checks them against
   * filterTemplates or triggerSets.
   */
  private String defaultFilterTemplateId = "";
  private String defaultProfilingSettingsTemplateId = "";
  private String defaultTriggerSetId = "";
  private AnalysisStorage heapDumpAnalysisType = AnalysisStorage.DIRECTORY;
  /**
   * Display style holders that write themselves straight into generalSettings and are read back by
   * readDisplayStyles.
   */
  private BackgroundSettings backgroundStyle = new BackgroundSettings();
  private GridSettings gridMode = new GridSettings();

  /**
   * All defaults come from the field initializers and from the instance initializer that fills
   * messageFlags; nothing is read here.
   */
  public ProfilerSettings() {
  }

  public boolean isSetupHasRun() {
    return setupHasRun;
  }

  public void setSetupHasRun(boolean setupHasRun) {
    this.setupHasRun = setupHasRun;
  }

  public boolean isShowQuickstart() {
    return showQuickstart;
  }

  public void setShowQuickstart(boolean showQuickstart) {
    this.showQuickstart = showQuickstart;
  }

  public String getExternalSourceViewerCommand() {
    return externalSourceViewerCommand;
  }

  public void setExternalSourceViewerCommand(String externalSourceViewerCommand) {
    this.externalSourceViewerCommand = externalSourceViewerCommand;
  }

  public ExportFormatClass getLastExportFormatClass() {
    return lastExportFormatClass;
  }

  public void setLastExportFormatClass(ExportFormatClass lastExportFormatClass) {
    this.lastExportFormatClass = lastExportFormatClass;
  }

  public boolean isEmbeddedUseJvmpiFor15() {
    return embeddedUseJvmpiFor15;
  }

  public void setEmbeddedUseJvmpiFor15(boolean embeddedUseJvmpiFor15) {
    this.embeddedUseJvmpiFor15 = embeddedUseJvmpiFor15;
  }

  public boolean isEmbeddedUseInterpreted() {
    return embeddedUseInterpreted;
  }

  public void setEmbeddedUseInterpreted(boolean embeddedUseInterpreted) {
    this.embeddedUseInterpreted = embeddedUseInterpreted;
  }

  /**
   * Exact, case-sensitive id match. Returns the first match, or null when none matches.
   */
  public JvmConfiguration findJvmConfiguration(String name) {
    for (JvmConfiguration config : jvmConfigurations) {
      // A null name matches nothing, because equals(null) is false, so the method then returns
      // null.
      if (config.getId().equals(name)) {
        return config;
      }
    }
    return null;
  }

  /**
   * Returns the live list, so additions and removals made by callers are what writeTo saves.
   */
  public List<JvmConfiguration> getJvmConfigurations() {
    return jvmConfigurations;
  }

  public void setJvmConfigurations(List<JvmConfiguration> jvmConfigurations) {
    this.jvmConfigurations = jvmConfigurations;
  }

  public String getDefaultId() {
    return defaultId;
  }

  public void setDefaultId(String defaultId) {
    this.defaultId = defaultId;
  }

  public int getLookAndFeel() {
    return lookAndFeel;
  }

  public void setLookAndFeel(int lookAndFeel) {
    this.lookAndFeel = lookAndFeel;
  }

  public IconMode getIconMode() {
    return iconMode;
  }

  public void setIconMode(IconMode iconMode) {
    this.iconMode = iconMode;
  }

  public NetBeansConfig getNetbeansConfig() {
    return netbeansConfig;
  }

  public IdeConfiguration getEclipseConfig() {
    return eclipseConfig;
  }

  public IdeConfigBase getWsad5Config() {
    return wsad5Config;
  }

  public IdeConfigBase getRad6Config() {
    return rad6Config;
  }

  public IdeConfiguration getEclipse3Config() {
    return eclipse3Config;
  }

  public IdeConfigBase getJbuilderConfig() {
    return jbuilderConfig;
  }

  public IdeConfigBase getIdeaConfig() {
    return ideaConfig;
  }

  public IdeConfigBase getJdeveloperConfig() {
    return jdeveloperConfig;
  }

  /**
   * Returns the shared flag object, so changes made through it are saved by writeMessageFlags.
   */
  public MessageFlag getMessageFlag(StepsExportSetting type) {
    return messageFlags.get(type);
  }

  public EnumMap<StepsExportSetting, MessageFlag> getMessageFlags() {
    return messageFlags;
  }

  /**
   * Screencast mode forces false without touching the stored field: with the stored value true and
   * a screencast running, this returns false, yet writeTo still saves true.
   */
  public boolean isRememberWindowSizes() {
    return !FrontendApplication.isScreencast() && rememberWindowSizes;
  }

  public void setRememberWindowSizes(boolean rememberWindowSizes) {
    this.rememberWindowSizes = rememberWindowSizes;
  }

  public AnalysisStorage getHeapDumpAnalysisType() {
    return heapDumpAnalysisType;
  }

  public void setHeapDumpAnalysisType(AnalysisStorage heapDumpAnalysisType) {
    this.heapDumpAnalysisType = heapDumpAnalysisType;
  }

  public DirectoryPresets getDirectoryPresets() {
    return directoryPresets;
  }

  public List<ExportFormat> getExportFormats() {
    return exportFormats;
  }

  // returns the export format with the given name, creating and registering it if absent
  public ExportFormat findExportFormat(String name) {
    // Matches names exactly and case-sensitively, so repeated calls with one name return the same
    // instance, and a list filled only through this method holds each name at most once.
    for (ExportFormat prev : exportFormats) {
      if (prev.getName().equals(name)) return prev;
    }
    ExportFormat ef = new ExportFormat();
    ef.setName(name);
    exportFormats.add(ef);
    return ef;
  }

  public FilterTemplate findFilterTemplate(String id) {
    return IdLookup.findById(id, filterTemplates);
  }

  public List<FilterTemplate> getFilterTemplates() {
    return filterTemplates;
  }

  public void setFilterTemplates(List<FilterTemplate> filterTemplates) {
    this.filterTemplates = filterTemplates;
  }

  public TriggerSet findTriggerSet(String id) {
    return IdLookup.findById(id, triggerSets);
  }

  public List<TriggerSet> getTriggerSets() {
    return triggerSets;
  }

  public void setTriggerSets(List<TriggerSet> triggerSets) {
    this.triggerSets = triggerSets;
  }

  public String getDefaultFilterTemplateId() {
    return defaultFilterTemplateId;
  }

  public void setDefaultFilterTemplateId(String defaultFilterTemplateId) {
    this.defaultFilterTemplateId = defaultFilterTemplateId;
  }

  public String getDefaultProfilingSettingsTemplateId() {
    return defaultProfilingSettingsTemplateId;
  }

  public void setDefaultProfilingSettingsTemplateId(String defaultProfilingSettingsTemplateId) {
    this.defaultProfilingSettingsTemplateId = defaultProfilingSettingsTemplateId;
  }

  public String getDefaultTriggerSetId() {
    return defaultTriggerSetId;
  }

  public void setDefaultTriggerSetId(String defaultTriggerSetId) {
    this.defaultTriggerSetId = defaultTriggerSetId;
  }


  // display styles
  public BackgroundSettings getBackgroundStyle() {
    return backgroundStyle;
  }

  public GridSettings getGridMode() {
    return gridMode;
  }


  // XML persistence

  @Override
  public void writeTo(Element e) {
    Element settingsElem = new Element(GENERAL_SETTINGS_TAG);
    // Always writes true, whatever setupHasRun holds, so any saved file reads back as setup having
    // run.
    writeBoolean(settingsElem, SETUP_HAS_RUN_TAG, true);
    writeBoolean(settingsElem, SHOW_QUICKSTART_TAG, showQuickstart);
    // Stored as the raw LOOK_AND_FEEL_* int; for example, 3 means system.
    writeInt(settingsElem, LOOK_AND_FEEL_TAG, lookAndFeel);
    writeEnum(settingsElem, ICON_MODE_TAG, iconMode);
    writeString(settingsElem, EXTERNAL_SOURCE_VIEWER_COMMAND_TAG, externalSourceViewerCommand);
    writeEnum(settingsElem, LAST_EXPORT_FORMAT_CLASS_TAG, lastExportFormatClass);
    writeBoolean(settingsElem, EMBEDDED_USE_JVMPI_FOR_15_TAG, embeddedUseJvmpiFor15);
    writeBoolean(settingsElem, EMBEDDED_USE_INTERPRETED_TAG, embeddedUseInterpreted);
    // Saves the raw field rather than isRememberWindowSizes, so a screencast session does not
    // overwrite the stored choice.
    writeBoolean(settingsElem, REMEMBER_WINDOW_SIZES_TAG, rememberWindowSizes);
    writeString(settingsElem, DEFAULT_FILTER_TEMPLATE_ID_TAG, defaultFilterTemplateId);
    writeString(settingsElem, DEFAULT_PROFILING_SETTINGS_TEMPLATE_ID_TAG, defaultProfilingSettingsTemplateId);
    writeString(settingsElem, DEFAULT_TRIGGER_SET_ID_TAG, defaultTriggerSetId);
    writeEnum(settingsElem, HEAP_DUMP_ANALYSIS_TYPE_TAG, heapDumpAnalysisType);
    // The style holders write directly into generalSettings, not into a group element of their
    // own.
    backgroundStyle.writeTo(settingsElem);
    gridMode.writeTo(settingsElem);


    writeJvmConfigurations(settingsElem);
    // generalSettings is attached to e before the remaining groups are written; those groups still
    // end up in e because they are added to the same element object that is already attached.
    e.addContent(settingsElem);
    writeIntegrations(settingsElem);
    writeMessageFlags(settingsElem);
    writeDirectoryPresets(settingsElem);
    writeExportFormats(settingsElem);
    writeFilterTemplates(settingsElem);
    writeTriggerSets(settingsElem);
    
  }

  @Override
  public void readFrom(Element e) {
    // Without a generalSettings child nothing changes at all, not even the lists that the read
    // helpers would otherwise clear.
    Element settingsElem = e.getChild(GENERAL_SETTINGS_TAG);
    if (settingsElem == null) return;
    // Each scalar read passes the field's present value as its default argument, so on a fresh
    // instance the field initializers supply those defaults.
    setupHasRun = readBoolean(settingsElem, SETUP_HAS_RUN_TAG, setupHasRun);
    showQuickstart = readBoolean(settingsElem, SHOW_QUICKSTART_TAG, showQuickstart);
    // In test mode the look and feel computed at class load is kept instead of the saved one.
    if (!FrontendApplication.isTestMode()) lookAndFeel = readInt(settingsElem, LOOK_AND_FEEL_TAG, lookAndFeel);
    iconMode = readEnum(settingsElem, ICON_MODE_TAG, iconMode);
    externalSourceViewerCommand = readString(settingsElem, EXTERNAL_SOURCE_VIEWER_COMMAND_TAG, externalSourceViewerCommand);
    lastExportFormatClass = readEnum(settingsElem, LAST_EXPORT_FORMAT_CLASS_TAG, lastExportFormatClass);
    embeddedUseJvmpiFor15 = readBoolean(settingsElem, EMBEDDED_USE_JVMPI_FOR_15_TAG, embeddedUseJvmpiFor15);
    embeddedUseInterpreted = readBoolean(settingsElem, EMBEDDED_USE_INTERPRETED_TAG, embeddedUseInterpreted);
    rememberWindowSizes = readBoolean(settingsElem, REMEMBER_WINDOW_SIZES_TAG, rememberWindowSizes);
    defaultFilterTemplateId = readString(settingsElem, DEFAULT_FILTER_TEMPLATE_ID_TAG, defaultFilterTemplateId);
    defaultProfilingSettingsTemplateId = readString(settingsElem, DEFAULT_PROFILING_SETTINGS_TEMPLATE_ID_TAG, defaultProfilingSettingsTemplateId);
    defaultTriggerSetId = readString(settingsElem, DEFAULT_TRIGGER_SET_ID_TAG, defaultTriggerSetId);
    heapDumpAnalysisType = readEnum(settingsElem, HEAP_DUMP_ANALYSIS_TYPE_TAG, heapDumpAnalysisType);

    // The group reads follow: the four lists are cleared even when their group element is missing,
    // while the integrations, message flags and presets are then left as they were.
    readJvmConfigurations(settingsElem);
    readIntegrations(settingsElem);
    readMessageFlags(settingsElem);
    readDirectoryPresets(settingsElem);
    readExportFormats(settingsElem);
    readFilterTemplates(settingsElem);
    readTriggerSets(settingsElem);
    // Display styles are read last and straight from generalSettings, which is where writeTo
    // placed them.
    readDisplayStyles(settingsElem);
  }

  private void readDisplayStyles(Element settingsElem) {
    backgroundStyle.readStyle(settingsElem);
    gridMode.readMode(settingsElem);
  }

  /**
   * defaultId goes into the jvmConfigurations element ahead of the per-configuration children;
   * each configuration fills its own jvmConfiguration wrapper.
   */
  private void writeJvmConfigurations(Element settingsElem) {
    Element configurationsElem = new Element(JVM_CONFIGURATIONS_TAG);
    writeString(configurationsElem, DEFAULT_ID_TAG, defaultId);
    for (JvmConfiguration jvmConfig : jvmConfigurations) {
      Element configElem = new Element(JVM_CONFIGURATION_TAG);
      jvmConfig.writeTo(configElem);
      configurationsElem.addContent(configElem);
    }
    settingsElem.addContent(configurationsElem);
  }

  /**
   * Every IDE config adds its content to a single shared integrations element, and
   * readIntegrations calls them in the same order, which keeps writer and reader symmetric.
   */
  private void writeIntegrations(Element settingsElem) {
    Element integrationsElem = new Element(INTEGRATIONS_TAG);
    netbeansConfig.writeTo(integrationsElem);
    eclipseConfig.writeTo(integrationsElem);
    wsad5Config.writeTo(integrationsElem);
    rad6Config.writeTo(integrationsElem);
    eclipse3Config.writeTo(integrationsElem);
    jbuilderConfig.writeTo(integrationsElem);
    ideaConfig.writeTo(integrationsElem);
    jdeveloperConfig.writeTo(integrationsElem);
    settingsElem.addContent(integrationsElem);
  }

  private void writeMessageFlags(Element settingsElem) {
    Element messageFlagsElem = new Element(MESSAGE_FLAGS_TAG);
    // EnumMap iterates in StepsExportSetting declaration order, so the output order is stable.
    for (MessageFlag flag : messageFlags.values()) {
      flag.writeTo(messageFlagsElem);
    }
    settingsElem.addContent(messageFlagsElem);
  }

  private void writeDirectoryPresets(Element settingsElem) {
    Element directoryPresetsElem = new Element(DIRECTORY_PRESETS_TAG);
    directoryPresets.writeTo(directoryPresetsElem);
    settingsElem.addContent(directoryPresetsElem);
  }

  /**
   * Each format gets a fresh exportFormat wrapper, which is exactly the nesting readExportFormats
   * looks for.
   */
  private void writeExportFormats(Element settingsElem) {
    Element exportFormatsElem = new Element(EXPORT_FORMATS_TAG);
    for (ExportFormat ef : exportFormats) {
      Element efElem = new Element(EXPORT_FORMAT_TAG);
      ef.writeTo(efElem);
      exportFormatsElem.addContent(efElem);
    }
    settingsElem.addContent(exportFormatsElem);
  }
  /**
   * Each template is wrapped in its own filterTemplate element, matching what readFilterTemplates
   * iterates over.
   */
  private void writeFilterTemplates(Element settingsElem) {
    Element filterTemplatesElem = new Element(FILTER_TEMPLATES_TAG);
    for (FilterTemplate ft : filterTemplates) {
      Element ftElem = new Element(FILTER_TEMPLATE_TAG);
      ft.writeTo(ftElem);
      filterTemplatesElem.addContent(ftElem);
    }
    settingsElem.addContent(filterTemplatesElem);
  }

  private void writeTriggerSets(Element settingsElem) {
    Element triggerSetsElem = new Element(TRIGGER_SETS_TAG);
    for (TriggerSet ts : triggerSets) {
      Element tsElem = new Element(TRIGGER_SET_TAG);
      ts.writeTo(tsElem);
      triggerSetsElem.addContent(tsElem);
    }
    settingsElem.addContent(triggerSetsElem);
  }

  /**
   * Clears first, so reloading never duplicates configurations; if jvmConfigurations is missing,
   * the list stays empty and defaultId keeps its value. Configurations are rebuilt in document
   * order, so two jvmConfiguration children give a two-element list.
   */
  private void readJvmConfigurations(Element settingsElem) {
    jvmConfigurations.clear();
    Element configurationsElem = settingsElem.getChild(JVM_CONFIGURATIONS_TAG);
    if (configurationsElem == null) return;
    // getChildren returns a raw list here, hence the cast of each item to Element.
    for (Object obj : configurationsElem.getChildren(JVM_CONFIGURATION_TAG)) {
      Element configElem = (Element) obj;
      JvmConfiguration jvmConfig = new JvmConfiguration();
      jvmConfig.readFrom(configElem);
      jvmConfigurations.add(jvmConfig);
    }
    // defaultId is read after the list and from the configurations element, not from
    // generalSettings.
    defaultId = readString(configurationsElem, DEFAULT_ID_TAG, defaultId);
  }

  /**
   * Updates the existing IDE config objects in place; a missing integrations element leaves all
   * eight untouched.
   */
  private void readIntegrations(Element settingsElem) {
    Element integrationsElem = settingsElem.getChild(INTEGRATIONS_TAG);
    if (integrationsElem == null) return;
    netbeansConfig.readFrom(integrationsElem);
    eclipseConfig.readFrom(integrationsElem);
    wsad5Config.readFrom(integrationsElem);
    rad6Config.readFrom(integrationsElem);
    eclipse3Config.readFrom(integrationsElem);
    jbuilderConfig.readFrom(integrationsElem);
    ideaConfig.readFrom(integrationsElem);
    jdeveloperConfig.readFrom(integrationsElem);
  }

  /**
   * Only flags already in the map are read, so no new map entries come from the XML; a missing
   * messageFlags element leaves every flag as it was.
   */
  private void readMessageFlags(Element settingsElem) {
    Element messageFlagsElem = settingsElem.getChild(MESSAGE_FLAGS_TAG);
    if (messageFlagsElem == null) return;
    for (MessageFlag flag : messageFlags.values()) {
      flag.readFrom(messageFlagsElem);
    }
  }

  /**
   * A missing directoryPresets element leaves the presets object unchanged.
   */
  private void readDirectoryPresets(Element settingsElem) {
    Element directoryPresetsElem = settingsElem.getChild(DIRECTORY_PRESETS_TAG);
    if (directoryPresetsElem == null) return;
    directoryPresets.readFrom(directoryPresetsElem);
  }

  /**
   * Uses the same clear-then-rebuild pattern as readJvmConfigurations, so formats created by
   * findExportFormat before the read are discarded.
   */
  private void readExportFormats(Element settingsElem) {
    exportFormats.clear();
    Element exportFormatsElem = settingsElem.getChild(EXPORT_FORMATS_TAG);
    if (exportFormatsElem == null) return;
    for (Object obj : exportFormatsElem.getChildren(EXPORT_FORMAT_TAG)) {
      Element efElem = (Element) obj;
      ExportFormat ef = new ExportFormat();
      ef.readFrom(efElem);
      exportFormats.add(ef);
    }
  }

  /**
   * Rebuilt from scratch, so FilterTemplate objects held elsewhere from before the read are no
   * longer in the list.
   */
  private void readFilterTemplates(Element settingsElem) {
    filterTemplates.clear();
    Element filterTemplatesElem = settingsElem.getChild(FILTER_TEMPLATES_TAG);
    if (filterTemplatesElem == null) return;
    for (Object obj : filterTemplatesElem.getChildren(FILTER_TEMPLATE_TAG)) {
      Element ftElem = (Element) obj;
      FilterTemplate ft = new FilterTemplate();
      ft.readFrom(ftElem);
      filterTemplates.add(ft);
    }
  }

  /**
   * Like the other list readers, this empties triggerSets even when the triggerSets element is
   * absent.
   */
  private void readTriggerSets(Element settingsElem) {
    triggerSets.clear();
    Element triggerSetsElem = settingsElem.getChild(TRIGGER_SETS_TAG);
    if (triggerSetsElem == null) return;
    for (Object obj : triggerSetsElem.getChildren(TRIGGER_SET_TAG)) {
      Element tsElem = (Element) obj;
      TriggerSet ts = new TriggerSet();
      ts.readFrom(tsElem);
      triggerSets.add(ts);
    }
  }
}
