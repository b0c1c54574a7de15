/*
 * Holds one profiling session's configuration. That covers its id and name, a start-frozen flag,
 * two auto-update periods, a library debug string, and a ProfilerSettings object that carries most
 * profiler switches, including a map of enabled annotations. writeTo and readFrom turn all of this
 * into attributes on a JDOM element plus an "annotations" child. Both remember the element they
 * last used in savedConf, which getSavedConf builds on demand and resetSavedConf rebuilds.
 * readFrom also fills annotationFlags from two attributes that writeTo never writes. copyTo moves
 * the settings, but not the identity, into another profile.
 */
package com.zendeno.frontend.profile;

import com.zendeno.core.comm.commands.AllocRecordingType;
import com.zendeno.core.comm.commands.InstrumentationType;
import com.zendeno.core.comm.commands.ProfilerSettings;
import com.zendeno.core.comm.commands.TimeType;
import com.zendeno.frontend.profile.model.ApplicationSettings;
import com.shared.framework.data.items.Identifiable;
import com.shared.framework.data.items.Nameable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Element;

public class ProfileSettings extends AbstractSettings implements Identifiable, Nameable {
    private static final String SAVED_SESSION_ELEMENT = "savedSessionConf";
    private static final String NAME_ATTR = "name";
    private static final String START_FROZEN_ATTR = "startFrozen";
    private static final String RECORD_CPU_ATTR = "recordCPUOnStartup";
    private static final String RECORD_ALLOC_ATTR = "recordAllocOnStartup";
    private static final String RECORD_ARRAY_ATTR = "recordArrayAlloc";
    private static final String ENABLE_TRIGGERS_ATTR = "enableTriggersOnStartup";
    private static final String VM_CANNOT_EXIT_ATTR = "vmCannotExit";
    private static final String INSTRUMENTATION_TYPE_ATTR = "instrumentationType";
    private static final String SAMPLING_NO_FILTERS_ATTR = "samplingNoFilters";
    private static final String LINE_NUMBERS_ATTR = "lineNumbers";
    private static final String SAMPLING_FREQUENCY_ATTR = "samplingFrequency";
    private static final String TIME_TYPE_ATTR = "timeType";
    private static final String DISABLE_CPU_ATTR = "disableCPUProfiling";
    private static final String ALLOC_TREE_TYPE_ATTR = "allocTreeRecordingType";
    private static final String DISABLE_MONITOR_ATTR = "disableMonitorContentions";
    private static final String AUTO_UPDATE_LONG_ATTR = "autoUpdatePeriodLong";
    private static final String AUTO_UPDATE_SHORT_ATTR = "autoUpdatePeriodShort";
    private static final String ID_ATTR = "id";
    private static final String COMPONENT_DETECTION_ATTR = "componentDetection";
    private static final String CHRONO_HEAP_ATTR = "chronoHeap";
    private static final String FILTERED_ANNOTATIONS_ATTR = "filteredAnnotations";
    private static final String ALL_URLS_ATTR = "allUrls";
    private static final String ANNOTATION_CAP_ATTR = "annotationCap";
    private static final String SHOW_SYSTEM_THREADS_ATTR = "showSystemThreads";
    private static final String LIBRARY_DEBUG_ATTR = "libraryDebugParameters";
    private static final String UTIL_CONCURRENT_ATTR = "utilConcurrentHandling";
    private static final String EXCEPTIONAL_CAP_ATTR = "exceptionalCap";
    private static final String EXCEPTIONAL_TIME_TYPE_ATTR = "exceptionalTimeType";
    private static final String AUTO_TUNE_INSTRUMENTATION_ATTR = "autoTuneInstrumentation";
    private static final String AUTO_TUNE_MIN_ATTR = "autoTuneMinPerMille";
    private static final String AUTO_TUNE_MAX_ATTR = "autoTuneMaxAverage";

    /**
     * These public names serve both as attribute names on the element and as keys in
     * annotationFlags.
     */
    public static final String DISABLE_ALLOCATIONS_MONITOR = "disableAllocationsMonitor";
    public static final String ENABLE_ALLOC_CLASS_RESOLUTION = "enableAllocClassResolution";

    /**
     * Sorts Integer keys from largest to smallest; writeAnnotations uses it to fix the order of
     * the annotation elements.
     */
    private static final Comparator<Integer> REVERSE_ORDER = new Comparator<Integer>() {
        @Override
        public int compare(Integer o1, Integer o2) {
            return o2.compareTo(o1);
        }
    };

    private String sessionId = "";
    private String name = "";
    private boolean startFrozen = false;
    /**
     * context and profileRoot stay null when the constructor's lookup throws a
     * NullPointerException, so code using them must allow for null.
     */
    protected ApplicationSettings profileRoot;
    protected AppContext context;
    private int autoUpdatePeriodLong = 5;
    private int autoUpdatePeriodShort = 2;
    private ProfilerSettings options;
    /**
     * Element last passed to writeTo or readFrom, or built by getSavedConf; it holds the state as
     * of that call, not the live fields.
     */
    private Element savedConf;
    /**
     * Filled only by readAllocationsMonitor and handed out live by getAnnotationFlags, so callers
     * that change it change this profile.
     */
    private Map<String, Boolean> annotationFlags;
    private String libraryDebugParameters = "";

    public ProfileSettings() {
        options = new ProfilerSettings();

        // If AppContext.getInstance() returns null, or getSettings fails with a
        // NullPointerException, the exception is swallowed. The object is still built, with
        // context or profileRoot left null.
        try {
            context = AppContext.getInstance();
            profileRoot = context.getSettings();
        } catch (NullPointerException nex) {
        }

        annotationFlags = new HashMap<String, Boolean>();
    }

    public void loadId() {
        // Replaces any existing id with a freshly generated one; this needs a non-null context.
        sessionId = context.generateId();
    }

    public void resetSavedConf() {
        // writeTo stores the element it is given in savedConf anyway, so after this call savedConf
        // is the new element filled with the current state.
        savedConf = null;
        savedConf = new Element(SAVED_SESSION_ELEMENT);
        writeTo(savedConf);
    }

    public Element getSavedConf() {
        // Built only on first use; later calls return the same element until writeTo, readFrom or
        // resetSavedConf replace it.
        if (null == savedConf) {
            savedConf = new Element(SAVED_SESSION_ELEMENT);
            writeTo(savedConf);
        }

        return savedConf;
    }

    public Map<String, Boolean> getAnnotationFlags() {
        return annotationFlags;
    }

    public ProfilerSettings getOptions() {
        return options;
    }

    @Override
    public String getId() {
        return sessionId;
    }

    public void setId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setStartFrozen(boolean startFrozen) {
        this.startFrozen = startFrozen;
    }

    public boolean isStartFrozen() {
        return startFrozen;
    }

    public void setVmCannotExit(boolean vmCannotExit) {
        options.setVmCannotExit(vmCannotExit);
    }

    public boolean isVmCannotExit() {
        return options.getVmCannotExit();
    }

    public void setShowSystemThreads(boolean showSystemThreads) {
        options.setShowIdleThreads(showSystemThreads);
    }

    public boolean isShowSystemThreads() {
        return options.getShowIdleThreads();
    }

    public void setUtilConcurrentHandling(boolean utilConcurrentHandling) {
        options.setShowSystemThreads(utilConcurrentHandling);
    }

    public boolean isUtilConcurrentHandling() {
        return options.getShowSystemThreads();
    }

    public boolean isDisableCpuProfiling() {
        return options.getDisableCPUProfiling();
    }

    public void setDisableCpuProfiling(boolean disableCpuProfiling) {
        options.setDisableCPUProfiling(disableCpuProfiling);
    }

    public boolean isDisableMonitorContentions() {
        return options.getDisableMonitorContentions();
    }

    public void setDisableMonitorContentions(boolean flag) {
        options.setDisableMonitorContentions(flag);
    }

    public int getAutoUpdatePeriodLong() {
        return autoUpdatePeriodLong;
    }

    public void setAutoUpdatePeriodLong(int value) {
        autoUpdatePeriodLong = value;
    }

    public int getAutoUpdatePeriodShort() {
        return autoUpdatePeriodShort;
    }

    public void setAutoUpdatePeriodShort(int value) {
        autoUpdatePeriodShort = value;
    }

    public String getLibraryDebugParameters() {
        return libraryDebugParameters;
    }

    public void setLibraryDebugParameters(String value) {
        libraryDebugParameters = value;
    }

    @Override
    public void writeTo(Element element) {
        // Expects a fresh element. Each call appends another "annotations" child, and
        // readAnnotations reads only the first one. The element also becomes savedConf.
        savedConf = element;
        writeString(element, ID_ATTR, sessionId);
        writeString(element, NAME_ATTR, name);
        writeBoolean(element, START_FROZEN_ATTR, startFrozen);
        // Keys are matched to options by position in this method, not by name. readFrom must use
        // the same key for each option, or saved profiles will load values into the wrong
        // settings.
        writeBoolean(element, RECORD_CPU_ATTR, options.getSuspendable());
        writeBoolean(element, VM_CANNOT_EXIT_ATTR, options.getVmCannotExit());
        writeInt(element, INSTRUMENTATION_TYPE_ATTR, options.getInstrumentationType().getId());
        writeBoolean(element, SAMPLING_NO_FILTERS_ATTR, options.getSamplingNoFilters());
        writeBoolean(element, LINE_NUMBERS_ATTR, options.getExceptionalEnabled());
        writeInt(element, SAMPLING_FREQUENCY_ATTR, options.getCallStackSamplingMilliSecs());
        writeInt(element, TIME_TYPE_ATTR, options.getTimeType().getId());
        writeBoolean(element, DISABLE_CPU_ATTR, options.getDisableCPUProfiling());
        writeBoolean(element, RECORD_ALLOC_ATTR, options.getLineNumbers());
        writeBoolean(element, RECORD_ARRAY_ATTR, options.getUtilConcurrentHandling());
        writeBoolean(element, ENABLE_TRIGGERS_ATTR, options.getFastSampling());
        writeInt(element, ALLOC_TREE_TYPE_ATTR, options.getAllocTreeRecordingType().getId());
        writeBoolean(element, DISABLE_MONITOR_ATTR, options.getDisableMonitorContentions());
        writeBoolean(element, COMPONENT_DETECTION_ATTR, options.getComponentDetectionEnabled());
        // getUrlRetainedParameters feeds readString's default in readFrom, so it returns a String.
        // A null is then written as the text null and reads back as that four-letter string.
        writeString(element, "urlRetainedParameters", String.valueOf(options.getUrlRetainedParameters()));
        writeBoolean(element, CHRONO_HEAP_ATTR, options.getChronoHeap());
        writeInt(element, AUTO_UPDATE_LONG_ATTR, autoUpdatePeriodLong);
        writeInt(element, AUTO_UPDATE_SHORT_ATTR, autoUpdatePeriodShort);
        writeBoolean(element, FILTERED_ANNOTATIONS_ATTR, options.getFilteredAnnotations());
        writeBoolean(element, ALL_URLS_ATTR, options.getAllUrls());
        writeInt(element, ANNOTATION_CAP_ATTR, options.getAnnotationCap());
        writeBoolean(element, SHOW_SYSTEM_THREADS_ATTR, options.getShowIdleThreads());
        writeBoolean(element, UTIL_CONCURRENT_ATTR, options.getShowSystemThreads());
        writeString(element, LIBRARY_DEBUG_ATTR, libraryDebugParameters);
        writeInt(element, EXCEPTIONAL_CAP_ATTR, options.getStackDepth());
        writeInt(element, EXCEPTIONAL_TIME_TYPE_ATTR, options.getExceptionalCap());
        writeBoolean(element, AUTO_TUNE_INSTRUMENTATION_ATTR, options.getAutoTuneEnabled());
        writeInt(element, AUTO_TUNE_MAX_ATTR, options.getAutoTuneMinPerMille());
        writeInt(element, AUTO_TUNE_MIN_ATTR, options.getExceptionalTimeLimit());

        writeAnnotations(element);
    }

    @Override
    public void readFrom(Element element) {
        savedConf = element;
        // A missing id attribute keeps the current sessionId. The empty-id check below covers both
        // a stored empty string and a profile that never had an id.
        sessionId = readString(element, ID_ATTR, sessionId);

        if (0 == sessionId.length()) {
            // With no context, the id stays empty rather than failing.
            if (null != context) {
                sessionId = context.generateId();
            }
        }

        name = readString(element, NAME_ATTR, name);
        startFrozen = readBoolean(element, START_FROZEN_ATTR, startFrozen);
        options.setSuspendable(readBoolean(element, RECORD_CPU_ATTR, options.getSuspendable()));
        options.setVmCannotExit(readBoolean(element, VM_CANNOT_EXIT_ATTR, options.getVmCannotExit()));
        // Enum-backed options are stored as numeric ids and turned back through each type's
        // fromId.
        options.setInstrumentationType(InstrumentationType.fromId(readInt(element, INSTRUMENTATION_TYPE_ATTR, options.getInstrumentationType().getId())));
        options.setSamplingNoFilters(readBoolean(element, SAMPLING_NO_FILTERS_ATTR, options.getSamplingNoFilters()));
        options.setExceptionalEnabled(readBoolean(element, LINE_NUMBERS_ATTR, options.getExceptionalEnabled()));
        options.setCallStackSamplingMilliSecs(readInt(element, SAMPLING_FREQUENCY_ATTR, options.getCallStackSamplingMilliSecs()));
        options.setTimeType(TimeType.fromId(readInt(element, TIME_TYPE_ATTR, options.getTimeType().getId())));
        options.setDisableCPUProfiling(readBoolean(element, DISABLE_CPU_ATTR, options.getDisableCPUProfiling()));
        options.setLineNumbers(readBoolean(element, RECORD_ALLOC_ATTR, options.getLineNumbers()));
        options.setUtilConcurrentHandling(readBoolean(element, RECORD_ARRAY_ATTR, options.getUtilConcurrentHandling()));
        options.setFastSampling(readBoolean(element, ENABLE_TRIGGERS_ATTR, options.getFastSampling()));
        options.setAllocTreeRecordingType(
                AllocRecordingType.fromId(readInt(element, ALLOC_TREE_TYPE_ATTR, options.getAllocTreeRecordingType().getId())));
        options.setDisableMonitorContentions(readBoolean(element, DISABLE_MONITOR_ATTR, options.getDisableMonitorContentions()));
        options.setComponentDetectionEnabled(readBoolean(element, COMPONENT_DETECTION_ATTR, options.getComponentDetectionEnabled()));
        options.setUrlRetainedParameters(readString(element, "urlRetainedParameters", options.getUrlRetainedParameters()));
        options.setChronoHeap(readBoolean(element, CHRONO_HEAP_ATTR, options.getChronoHeap()));
        options.setFilteredAnnotations(readBoolean(element, FILTERED_ANNOTATIONS_ATTR, options.getFilteredAnnotations()));
        options.setAllUrls(readBoolean(element, ALL_URLS_ATTR, options.getAllUrls()));
        options.setAnnotationCap(readInt(element, ANNOTATION_CAP_ATTR, options.getAnnotationCap()));
        options.setShowIdleThreads(readBoolean(element, SHOW_SYSTEM_THREADS_ATTR, options.getShowIdleThreads()));
        options.setShowSystemThreads(readBoolean(element, UTIL_CONCURRENT_ATTR, options.getShowSystemThreads()));
        options.setStackDepth(readInt(element, EXCEPTIONAL_CAP_ATTR, options.getStackDepth()));
        options.setExceptionalCap(readInt(element, EXCEPTIONAL_TIME_TYPE_ATTR, options.getExceptionalCap()));
        options.setAutoTuneEnabled(readBoolean(element, AUTO_TUNE_INSTRUMENTATION_ATTR, options.getAutoTuneEnabled()));
        options.setAutoTuneMinPerMille(readInt(element, AUTO_TUNE_MAX_ATTR, options.getAutoTuneMinPerMille()));
        options.setExceptionalTimeLimit(readInt(element, AUTO_TUNE_MIN_ATTR, options.getExceptionalTimeLimit()));
        libraryDebugParameters = readString(element, LIBRARY_DEBUG_ATTR, libraryDebugParameters);
        autoUpdatePeriodLong = readInt(element, AUTO_UPDATE_LONG_ATTR, autoUpdatePeriodLong);
        autoUpdatePeriodShort = readInt(element, AUTO_UPDATE_SHORT_ATTR, autoUpdatePeriodShort);

        // Annotations are read after the plain attributes. readAllocationsMonitor then rebuilds
        // annotationFlags from scratch.
        readAnnotations(element);
        readAllocationsMonitor(element);
    }

    private void readAllocationsMonitor(Element element) {
        // Clearing first means flags from an earlier read never survive into this one.
        annotationFlags.clear();
        String value = element.getAttributeValue(DISABLE_ALLOCATIONS_MONITOR);
        // The disable flag is stored only as TRUE, and only when the value is exactly "true". Any
        // other value, or a missing attribute, leaves the key absent.
        if (null != value) {
            if (value.equals("true")) {
                annotationFlags.put(DISABLE_ALLOCATIONS_MONITOR, Boolean.TRUE);
            }
        }

        value = element.getAttributeValue(ENABLE_ALLOC_CLASS_RESOLUTION);
        if (null != value) {
            // The class-resolution key is present whenever the attribute is. It maps to TRUE only
            // for the exact text "true", so "True" gives FALSE.
            annotationFlags.put(ENABLE_ALLOC_CLASS_RESOLUTION, value.equals("true") ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    @Override
    public String toString() {
        return name;
    }

    private void writeAnnotations(Element parent) {
        Element element = new Element("annotations");
        // The map is sorted in reverse and each key is negated on write. For example, keys -3, -1
        // and 2 are emitted in the order 2, -1, -3 and stored as types -2, 1 and 3.
        Map<Integer, Boolean> annotations = new TreeMap<Integer, Boolean>(REVERSE_ORDER);
        annotations.putAll(this.options.getEnabledAnnotations());

        List<Element> elements = new ArrayList<Element>(annotations.size());

        for (Map.Entry<Integer, Boolean> entry : annotations.entrySet()) {
            Integer type = -entry.getKey();
            Boolean enabled = entry.getValue();

            Element annotationElem = new Element("annotation");
            writeString(annotationElem, "type", String.valueOf(type));
            writeString(annotationElem, "enabled", enabled.toString());
            elements.add(annotationElem);
        }

        element.setContent(elements);
        parent.addContent(element);
    }

    private void readAnnotations(Element parent) {
        // This runs before the child check, so it applies even when the element has no
        // "annotations" child.
        options.setDefaultAnnotations(true);
        Element element = parent.getChild("annotations");
        if (null == element) {
            return;
        }

        List<Element> children = element.getChildren("annotation");
        for (Element annotation : children) {
            int type = readInt(annotation, "type", 0);
            // A type of 0, or a missing type that defaults to 0, is skipped, so a map key of 0
            // written by writeAnnotations does not come back.
            if (0 == type) {
                continue;
            }
            // Undoes the negation from writeAnnotations. A stored type of 3 becomes key -3 before
            // setAnnotationEnabled.
            type = -type;
            boolean enabled = readBoolean(annotation, "enabled", false);
            options.setAnnotationEnabled(type, enabled);
        }
    }

    public void copyTo(ProfileSettings profile) {
        // The target's id, name and saved element are left unchanged, so it keeps its own identity
        // and only takes on these settings.
        profile.setStartFrozen(isStartFrozen());
        profile.setAutoUpdatePeriodLong(getAutoUpdatePeriodLong());
        profile.setAutoUpdatePeriodShort(getAutoUpdatePeriodShort());
        profile.setLibraryDebugParameters(getLibraryDebugParameters());

        ProfilerSettings destOptions = profile.getOptions();
        ProfilerSettings options = getOptions();

        destOptions.setAllocTreeRecordingType(
                options.getAllocTreeRecordingType());
        destOptions.setShowIdleThreads(options.getShowIdleThreads());
        destOptions.setShowSystemThreads(options.getShowSystemThreads());
        destOptions.setDisableCPUProfiling(options.getDisableCPUProfiling());
        destOptions.setDisableMonitorContentions(options.getDisableMonitorContentions());
        destOptions.setTimeType(options.getTimeType());
        destOptions.setInstrumentationType(options.getInstrumentationType());
        destOptions.setCallStackSamplingMilliSecs(options.getCallStackSamplingMilliSecs());
        destOptions.setSamplingNoFilters(options.getSamplingNoFilters());
        destOptions.setVmCannotExit(options.getVmCannotExit());
        destOptions.setExceptionalEnabled(options.getExceptionalEnabled());
        destOptions.setComponentDetectionEnabled(options.getComponentDetectionEnabled());
        destOptions.setUrlRetainedParameters(options.getUrlRetainedParameters());
        destOptions.setChronoHeap(options.getChronoHeap());
        destOptions.setFilteredAnnotations(options.getFilteredAnnotations());
        destOptions.setAllUrls(options.getAllUrls());
        destOptions.setAnnotationCap(options.getAnnotationCap());
        // The annotation map is copied into a new HashMap, so adding or removing entries in one
        // profile later does not change the other.
        destOptions.setEnabledAnnotationsMap(new HashMap<Integer, Boolean>(options.getEnabledAnnotations()));
        destOptions.setStackDepth(options.getStackDepth());
        destOptions.setExceptionalCap(options.getExceptionalCap());
        destOptions.setAutoTuneEnabled(options.getAutoTuneEnabled());
        destOptions.setAutoTuneMinPerMille(options.getAutoTuneMinPerMille());
        destOptions.setExceptionalTimeLimit(options.getExceptionalTimeLimit());
        destOptions.setUtilConcurrentHandling(options.getUtilConcurrentHandling());
    }
}
