/*
 * Holds a profiler configuration with many tuning fields, but only three of them travel over the
 * wire. write sends the int id, then the payload as an int byte length followed by UTF-8 bytes,
 * then the name via writeUTF, and read decodes them in that order. The other fields are set
 * through accessors and compared field by field in matches, which prints both sides to standard
 * error on a mismatch. copyFrom copies most of them from another instance. The constructor seeds
 * defaults that write and matches need to be non-null.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProfilerSettings implements Message
{
    /**
     * The constructor uses this as the default monitorBlockedThreshold.
     */
    public static final int DEFAULT_INTERVAL = 1000;
    /**
     * The constructor uses this as the default monitorWaitingThreshold.
     */
    public static final int DEFAULT_LIMIT = 100000;
    /**
     * The constructor uses this as the starting value of both stackDepth and
     * callStackSamplingMilliSecs.
     */
    public static final int DEFAULT_DEPTH = 5;

    /**
     * write sends this first and read restores it first. It is the only non-string field on the
     * wire.
     */
    private int id;
    private String name;
    /**
     * Sent as raw UTF-8 bytes behind an int length prefix, not through writeUTF like name. write
     * needs it to be non-null.
     */
    private String payload;
    private InstrumentationType instrumentationType;
    private boolean samplingNoFilters;
    private int callStackSamplingMilliSecs;

    /**
     * matches calls equals on this object's value, so it must be non-null on this side. The other
     * side may be null and then simply fails to match.
     */
    private String urlRetainedParameters;

    /**
     * matches compares this array as a set and needs it to be non-null on both sides, because
     * Arrays.asList of a null array throws.
     */
    private String[] filteredPackages;
    private TimeType timeType;
    private boolean disableCPUProfiling;
    private AllocRecordingType allocTreeRecordingType;
    private boolean componentDetectionEnabled;

    /**
     * When this is true on this object, matches skips both monitor thresholds, and logDifferences
     * does not print them.
     */
    private boolean disableMonitorContentions;
    private int monitorBlockedThreshold;
    private int monitorWaitingThreshold;
    /**
     * isRecordCpu also returns this value.
     */
    private boolean suspendable;

    private int stackDepth;

    private boolean exceptionalEnabled;
    private int exceptionalCap;
    private int exceptionalTimeLimit;
    private int autoTuneMinPerMille;
    private boolean autoTuneEnabled;
    private boolean utilConcurrentHandling;

    private boolean showSystemThreads;
    private boolean showIdleThreads;

    private boolean filteredAnnotations;
    private int annotationCap;
    private boolean chronoHeap;

    private boolean vmCannotExit;
    /**
     * isRecordAllocations also returns this value.
     */
    private boolean lineNumbers;
    private boolean fastSampling;

    private boolean allUrls;
    /**
     * Keys are annotation ids, and setAnnotationEnabled stores them as zero or negative numbers.
     * The LinkedHashMap keeps insertion order for printing, while equals in matches ignores order.
     */
    private Map<Integer, Boolean> enabledAnnotations = new LinkedHashMap<Integer, Boolean>();

    /**
     * payload and name start empty and filteredPackages as an empty array, so that write and
     * matches work before they are set.
     */
    public ProfilerSettings()
    {
        // defaults
        payload = "";
        name = "";
        filteredPackages = new String[0];
        timeType = TimeType.ELAPSED;
        stackDepth = DEFAULT_DEPTH;
        monitorBlockedThreshold = DEFAULT_INTERVAL;
        monitorWaitingThreshold = DEFAULT_LIMIT;
        disableCPUProfiling = false;
        disableMonitorContentions = false;
        suspendable = false;
        lineNumbers = false;
        fastSampling = true;

        instrumentationType = InstrumentationType.SAMPLING;
        samplingNoFilters = false;
        exceptionalEnabled = false;
        vmCannotExit = false;

        componentDetectionEnabled = true;
        urlRetainedParameters = "";
        chronoHeap = false;
        filteredAnnotations = false;
        allUrls = false;
        annotationCap = 20;
        allocTreeRecordingType = AllocRecordingType.LIVE_ONLY;
        showIdleThreads = false;
        showSystemThreads = true;
        // Starts at 5, taken from DEFAULT_DEPTH.
        callStackSamplingMilliSecs = DEFAULT_DEPTH;

        // This rebuilds the map and replaces the one from the field initializer.
        // setEnabledAnnotationsMap can later swap in a HashMap.
        enabledAnnotations = new LinkedHashMap<Integer, Boolean>();

        stackDepth = DEFAULT_DEPTH;
        exceptionalCap = 4;
        autoTuneEnabled = true;
        exceptionalTimeLimit = 10;
        autoTuneMinPerMille = 100;
        utilConcurrentHandling = true;
    }

    @Override
    public void read(MessageInput in) throws IOException
    {
        // Reads id, payload and name in the order write gives them.
        this.id = in.readInt();
        // A negative length is rejected before anything is allocated. A length of 0 gives an empty
        // payload, because readBytes skips its loop.
        int length = in.readInt();
        if (length < 0)
        {
            throw new IOException("Invalid payload length: " + length);
        }
        // Decodes as UTF-8 to match write. The String constructor replaces malformed byte
        // sequences instead of throwing.
        this.payload = new String(readBytes(in, length), "UTF-8");
        // name uses the stream's readUTF/writeUTF pair, while payload uses its own length-prefixed
        // form.
        this.name = in.readUTF();
    }

    /**
     * Reads exactly length bytes in chunks of at most 8192, relying on readFully to fill each
     * chunk completely. A large declared length therefore grows the buffer only as data actually
     * arrives. For example, length 20000 reads 8192, 8192 and then 3616 bytes, and remaining
     * reaches 0.
     */
    private static byte[] readBytes(MessageInput in, int length) throws IOException
    {
        // The initial capacity is capped at 8192, so a large length field does not cause one big
        // allocation before any bytes are read.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 8192));
        int remaining = length;
        while (remaining > 0)
        {
            byte[] chunk = new byte[Math.min(remaining, 8192)];
            in.readFully(chunk);
            buffer.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        }
        return buffer.toByteArray();
    }

    /**
     * Holds the instance lock for the whole encoding, so two write calls on the same object don't
     * interleave. The setters do not take this lock.
     */
    @Override
    synchronized
    public void write(MessageOutput out) throws IOException
    {
        out.writeInt(this.id);
        // The length sent is the byte count, not the character count, since a character can take
        // several UTF-8 bytes. For example, a 3-character payload containing one two-byte
        // character sends length 4.
        byte[] bytes = payload.getBytes("UTF-8");
        out.writeInt(bytes.length);
        out.write(bytes);
        out.writeUTF(name);
    }

    public void setPayload(String payload)
    {
        this.payload = payload;
    }

    public String getPayload()
    {
        return payload;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Replaces the whole map with ids -1 to -5. With flag false all five are FALSE. With flag
     * true, -1 to -4 are TRUE and -5 is FALSE. Any other ids set earlier are dropped by clear.
     */
    public void setDefaultAnnotations(boolean flag)
    {
        enabledAnnotations.clear();
        enabledAnnotations.put(-1, annotationValue(true, flag));
        enabledAnnotations.put(-2, annotationValue(true, flag));
        enabledAnnotations.put(-3, annotationValue(true, flag));
        enabledAnnotations.put(-4, annotationValue(true, flag));
        enabledAnnotations.put(-5, annotationValue(false, flag));
    }

    /**
     * Yields TRUE only when both arguments are true, so flag=false forces FALSE whatever
     * default_flag is.
     */
    private Boolean annotationValue(boolean default_flag, boolean flag)
    {
        if (!flag)
            return Boolean.FALSE;
        return default_flag ? Boolean.TRUE : Boolean.FALSE;
    }

    public int getStackDepth()
    {
        return stackDepth;
    }

    public void setStackDepth(int stackDepth)
    {
        this.stackDepth = stackDepth;
    }

    public int getExceptionalCap()
    {
        return exceptionalCap;
    }

    public void setExceptionalCap(int exceptionalCap)
    {
        this.exceptionalCap = exceptionalCap;
    }

    public int getExceptionalTimeLimit()
    {
        return exceptionalTimeLimit;
    }

    public void setExceptionalTimeLimit(int exceptionalTimeLimit)
    {
        this.exceptionalTimeLimit = exceptionalTimeLimit;
    }

    public int getAutoTuneMinPerMille()
    {
        return autoTuneMinPerMille;
    }

    public void setAutoTuneMinPerMille(int autoTuneMinPerMille)
    {
        this.autoTuneMinPerMille = autoTuneMinPerMille;
    }

    public boolean getAutoTuneEnabled()
    {
        return autoTuneEnabled;
    }

    public void setAutoTuneEnabled(boolean autoTuneEnabled)
    {
        this.autoTuneEnabled = autoTuneEnabled;
    }

    public void setUtilConcurrentHandling(boolean utilConcurrentHandling)
    {
        this.utilConcurrentHandling = utilConcurrentHandling;
    }

    public boolean getUtilConcurrentHandling()
    {
        return utilConcurrentHandling;
    }

    public boolean getShowSystemThreads()
    {
        return showSystemThreads;
    }

    public void setShowSystemThreads(boolean showSystemThreads)
    {
        this.showSystemThreads = showSystemThreads;
    }

    public boolean getShowIdleThreads()
    {
        return showIdleThreads;
    }

    public void setShowIdleThreads(boolean showIdleThreads)
    {
        this.showIdleThreads = showIdleThreads;
    }

    public int getAnnotationCap()
    {
        return annotationCap;
    }

    public void setAnnotationCap(int annotationCap)
    {
        this.annotationCap = annotationCap;
    }

    public boolean getFilteredAnnotations()
    {
        return filteredAnnotations;
    }

    public void setFilteredAnnotations(boolean filteredAnnotations)
    {
        this.filteredAnnotations = filteredAnnotations;
    }

    public boolean getAllUrls()
    {
        return allUrls;
    }

    public void setAllUrls(boolean allUrls)
    {
        this.allUrls = allUrls;
    }

    public boolean getChronoHeap()
    {
        return chronoHeap;
    }

    public void setChronoHeap(boolean chronoHeap)
    {
        this.chronoHeap = chronoHeap;
    }

    /**
     * Returns name, the value that setName stores and that write sends last.
     */
    public String getConfigKey()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setDisableCPUProfiling(boolean disableCPUProfiling)
    {
        this.disableCPUProfiling = disableCPUProfiling;
    }

    public boolean getDisableCPUProfiling()
    {
        return disableCPUProfiling;
    }

    public boolean getLineNumbers()
    {
        return lineNumbers;
    }

    public void setLineNumbers(boolean b)
    {
        this.lineNumbers = b;
    }

    public boolean getFastSampling()
    {
        return fastSampling;
    }

    public void setFastSampling(boolean b)
    {
        this.fastSampling = b;
    }

    public boolean getDisableMonitorContentions()
    {
        return disableMonitorContentions;
    }

    public boolean getExceptionalEnabled()
    {
        return exceptionalEnabled;
    }

    public void setExceptionalEnabled(boolean exceptionalEnabled)
    {
        this.exceptionalEnabled = exceptionalEnabled;
    }

    public void setDisableMonitorContentions(boolean disableMonitorContentions)
    {
        this.disableMonitorContentions = disableMonitorContentions;
    }

    public String[] getFilteredPackages()
    {
        return filteredPackages;
    }

    public void setFilteredPackages(String[] filteredPackages)
    {
        this.filteredPackages = filteredPackages;
    }

    public TimeType getTimeType()
    {
        return timeType;
    }

    public void setTimeType(TimeType timeType)
    {
        this.timeType = timeType;
    }

    public int getMonitorBlockedThreshold()
    {
        return monitorBlockedThreshold;
    }

    public void setMonitorBlockedThreshold(int monitorBlockedThreshold)
    {
        this.monitorBlockedThreshold = monitorBlockedThreshold;
    }

    public int getMonitorWaitingThreshold()
    {
        return monitorWaitingThreshold;
    }

    public void setMonitorWaitingThreshold(int monitorWaitingThreshold)
    {
        this.monitorWaitingThreshold = monitorWaitingThreshold;
    }

    public void setSuspendable(boolean suspendable)
    {
        this.suspendable = suspendable;
    }

    /**
     * Whether CPU recording starts with the session; stored as the suspendable flag.
     */
    public boolean isRecordCpu()
    {
        return suspendable;
    }

    /**
     * Whether allocation recording starts with the session; stored as the line-numbers flag.
     */
    public boolean isRecordAllocations()
    {
        return lineNumbers;
    }

    public boolean getSuspendable()
    {
        return suspendable;
    }

    public boolean getVmCannotExit()
    {
        return vmCannotExit;
    }

    public void setVmCannotExit(boolean vmCannotExit)
    {
        this.vmCannotExit = vmCannotExit;
    }

    public InstrumentationType getInstrumentationType()
    {
        return instrumentationType;
    }

    public void setInstrumentationType(InstrumentationType instrumentationType)
    {
        this.instrumentationType = instrumentationType;
    }

    public boolean getSamplingNoFilters()
    {
        return samplingNoFilters;
    }

    public void setSamplingNoFilters(boolean samplingNoFilters)
    {
        this.samplingNoFilters = samplingNoFilters;
    }

    public int getCallStackSamplingMilliSecs()
    {
        return callStackSamplingMilliSecs;
    }

    public void setCallStackSamplingMilliSecs(int callStackSamplingMSecs)
    {
        this.callStackSamplingMilliSecs = callStackSamplingMSecs;
    }

    public boolean getComponentDetectionEnabled()
    {
        return componentDetectionEnabled;
    }

    public void setComponentDetectionEnabled(boolean componentDetectionEnabled)
    {
        this.componentDetectionEnabled = componentDetectionEnabled;
    }

    public String getUrlRetainedParameters()
    {
        return urlRetainedParameters;
    }

    public void setUrlRetainedParameters(String urlRetainedParameters)
    {
        this.urlRetainedParameters = urlRetainedParameters;
    }

    /**
     * Returns true for any name, so in matches only the equality tests decide the result.
     */
    private boolean checkField(String filedname)
    {
        return true;
    }

    /**
     * Compares the tuning fields with another ProfilerSettings and prints both sides to standard
     * error when any of them differs. id, payload, name, suspendable, lineNumbers, fastSampling
     * and utilConcurrentHandling are not compared. An argument that is not a ProfilerSettings,
     * including null, gives false without logging. Because of the && chain, the first false skips
     * all later tests.
     */
    public boolean matches(Object o, boolean flag)
    {
        if (!(o instanceof ProfilerSettings))
        {
            return false;
        }
        ProfilerSettings o2 = (ProfilerSettings) o;

        boolean res = true;
        // Order and duplicates don't count here: {"a","b","a"} matches {"b","a"}.
        res = res && new HashSet<String>(Arrays.asList(filteredPackages)).equals(new HashSet<String>(Arrays.asList(o2.filteredPackages)));
        res = res && checkField("filteredPackages");
        res = res && this.componentDetectionEnabled == o2.componentDetectionEnabled;
        res = res && checkField("componentDetectionEnabled");
        res = res && this.urlRetainedParameters.equals(o2.urlRetainedParameters);
        res = res && checkField("urlRetainedParameters");
        res = res && this.timeType == o2.timeType;
        res = res && checkField("timeType");
        res = res && this.disableCPUProfiling == o2.disableCPUProfiling;
        res = res && checkField("disableCPUProfiling");
        res = res && this.allocTreeRecordingType == o2.allocTreeRecordingType;
        res = res && checkField("allocTreeRecordingType");
        res = res && this.showIdleThreads == o2.showIdleThreads;
        res = res && checkField("showSystemThreads");
        res = res && this.showSystemThreads == o2.showSystemThreads;
        res = res && checkField("showSystemThreads");
        res = res && this.disableMonitorContentions == o2.disableMonitorContentions;
        res = res && checkField("disableMonitorContentions");
        // The thresholds are compared only when contention monitoring is on. The flags were just
        // required to be equal, so both sides agree on whether to skip them.
        if (!disableMonitorContentions)
        {
            res = res && this.monitorBlockedThreshold == o2.monitorBlockedThreshold;
            res = res && checkField("monitorBlockedThreshold");
            res = res && this.monitorWaitingThreshold == o2.monitorWaitingThreshold;
            res = res && checkField("monitorWaitingThreshold");
        }
        res = res && this.instrumentationType == o2.instrumentationType;
        res = res && checkField("instrumentationType");
        res = res && this.samplingNoFilters == o2.samplingNoFilters;
        res = res && checkField("samplingNoFilters");
        res = res && this.exceptionalEnabled == o2.exceptionalEnabled;
        res = res && checkField("lineNumbers");
        res = res && this.vmCannotExit == o2.vmCannotExit;
        res = res && checkField("vmCannotExit");
        res = res && this.callStackSamplingMilliSecs == o2.callStackSamplingMilliSecs;
        res = res && checkField("callStackSamplingMilliSecs");
        res = res && this.chronoHeap == o2.chronoHeap;
        res = res && checkField("chronoHeap");
        res = res && this.filteredAnnotations == o2.filteredAnnotations;
        res = res && checkField("filteredAnnotations");
        res = res && this.allUrls == o2.allUrls;
        res = res && checkField("allUrls");
        res = res && this.annotationCap == o2.annotationCap;
        res = res && checkField("annotationCap");
        // Map equality ignores insertion order, so a LinkedHashMap and a HashMap holding the same
        // entries match.
        res = res && this.enabledAnnotations.equals(o2.enabledAnnotations);
        res = res && checkField("enabledAnnotations");
        res = res && this.stackDepth == o2.stackDepth;
        res = res && checkField("exceptionalCap");
        res = res && this.exceptionalCap == o2.exceptionalCap;
        res = res && checkField("exceptionalTimeType");
        res = res && this.exceptionalTimeLimit == o2.exceptionalTimeLimit;
        res = res && checkField("autoTuneMinPerMille");
        res = res && this.autoTuneMinPerMille == o2.autoTuneMinPerMille;
        res = res && checkField("autoTuneMaxAverage");
        res = res && this.autoTuneEnabled == o2.autoTuneEnabled;
        res = res && checkField(null);
        // Logging happens only on a mismatch, and it prints every listed field pair, not just the
        // ones that differ.
        if (!res)
        {
            logDifferences(o2);
        }
        return res;
    }

    /**
     * Prints a fixed set of fields from both objects to standard error, labelling this side int
     * and the other ext. stackDepth, exceptionalEnabled, exceptionalCap, exceptionalTimeLimit and
     * the two auto-tune fields are not printed, so a mismatch in one of them shows no differing
     * line. The return value is always true.
     */
    private boolean logDifferences(ProfilerSettings o2)
    {
        System.err.println("allUrls: int: " + this.allUrls + " ext: " + o2.allUrls);
        System.err.println("filteredAnnotations: int: " + this.filteredAnnotations + " ext: " +  o2.filteredAnnotations);
        System.err.println("annotationCap: int: " + this.annotationCap + " ext: " + o2.annotationCap);
        System.err.println("chronoHeap: int: " + this.chronoHeap + " ext: " + o2.chronoHeap);
        // Arrays.asList makes the arrays print their elements rather than an identity string.
        System.err.println("filteredPackages: int: " + Arrays.asList(this.filteredPackages) + " ext: " + Arrays.asList(o2.filteredPackages));
        System.err.println("timeType: int: " + this.timeType + " ext: " + o2.timeType);
        System.err.println("componentDetectionEnabled: int: " + this.componentDetectionEnabled + " ext: " + o2.componentDetectionEnabled);
        System.err.println("urlRetainedParameters: int: " + this.urlRetainedParameters + " ext: " + o2.urlRetainedParameters);
        System.err.println("disableCPUProfiling: int: " + this.disableCPUProfiling + " ext: " + o2.disableCPUProfiling);
        System.err.println("allocTreeRecordingType: int: " + this.allocTreeRecordingType + " ext: " + o2.allocTreeRecordingType);
        System.err.println("disableMonitorContentions: int: " + this.disableMonitorContentions + " ext: " + o2.disableMonitorContentions);
        // Mirrors matches, where the thresholds are compared only when this side has contention
        // monitoring on.
        if (!this.disableMonitorContentions)
        {
        System.err.println("monitorBlockedThreshold: int: " + this.monitorBlockedThreshold + " ext: " + o2.monitorBlockedThreshold);
        System.err.println("monitorWaitingThreshold: int: " + this.monitorWaitingThreshold + " ext: " + o2.monitorWaitingThreshold);
        }
        System.err.println("instrumentationType: int: " + this.instrumentationType + " ext: " + o2.instrumentationType);
        System.err.println("samplingNoFilters: int: " + this.samplingNoFilters + " ext: " + o2.samplingNoFilters);
        System.err.println("vmCannotExit: int: " + this.vmCannotExit + " ext: " + o2.vmCannotExit);
        System.err.println("callStackSamplingMilliSecs: int: " + this.callStackSamplingMilliSecs + " ext: " + o2.callStackSamplingMilliSecs);
        System.err.println("enabledAnnotations: int: " + this.enabledAnnotations + " ext: " + o2.enabledAnnotations);
        System.err.println("showIdleThreads: int: " + this.showIdleThreads + " ext: " + o2.showIdleThreads);
        System.err.println("showSystemThreads: int: " + this.showSystemThreads + " ext: " + o2.showSystemThreads);

        return true;
    }

    /**
     * Copies most tuning fields from o2. It does not copy id, name, payload, filteredPackages,
     * timeType, the two monitor thresholds, suspendable, lineNumbers, fastSampling or
     * utilConcurrentHandling. So matches can still return false afterwards when filteredPackages,
     * timeType or the thresholds differ.
     */
    public void copyFrom(ProfilerSettings o2)
    {
        instrumentationType =  o2.instrumentationType;
        samplingNoFilters = o2.samplingNoFilters;
        callStackSamplingMilliSecs = o2.callStackSamplingMilliSecs;
        allUrls = o2.allUrls;
        annotationCap = o2.annotationCap;
        filteredAnnotations = o2.filteredAnnotations;
        urlRetainedParameters = o2.urlRetainedParameters;
        // Refills the existing map in place, so this object keeps its own map instance and later
        // changes to o2's map do not show up here.
        enabledAnnotations.clear();
        enabledAnnotations.putAll(o2.enabledAnnotations);
        chronoHeap = o2.chronoHeap;
        vmCannotExit = o2.vmCannotExit;
        exceptionalEnabled = o2.exceptionalEnabled;

        disableCPUProfiling = o2.disableCPUProfiling;
        allocTreeRecordingType = o2.allocTreeRecordingType;
        disableMonitorContentions = o2.disableMonitorContentions;
        componentDetectionEnabled = o2.componentDetectionEnabled;
        showIdleThreads = o2.showIdleThreads;
        showSystemThreads = o2.showSystemThreads;
        stackDepth = o2.stackDepth;
        exceptionalCap = o2.exceptionalCap;
        autoTuneEnabled = o2.autoTuneEnabled;
        autoTuneMinPerMille = o2.autoTuneMinPerMille;
        exceptionalTimeLimit = o2.exceptionalTimeLimit;
    }

    public boolean isAnnotationEnabled(int i)
    {
        // non-negative ids are always enabled
        if (i >= 0)
        {
            return true;
        }
        // A negative id that is not in the map counts as disabled. For example, after
        // setDefaultAnnotations(true), -1 is enabled while -5 and -6 are not.
        Boolean enabled = enabledAnnotations.get(i);
        return enabled != null && enabled;
    }

    public void setAnnotationEnabled(int i, boolean b)
    {
        // Positive ids are stored negated, so ids 5 and -5 write the same key -5, and 0 stays 0.
        // isAnnotationEnabled(5) returns true without looking this up; only
        // isAnnotationEnabled(-5) reads the stored value.
        i = i > 0 ? -i : i;
        enabledAnnotations.put(i, b ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Returns the live map, so changes made by a caller affect matches, copyFrom and
     * isAnnotationEnabled.
     */
    public Map<Integer, Boolean> getEnabledAnnotations()
    {
        return enabledAnnotations;
    }

    /**
     * Stores the caller's map as it is, so the caller and this object share it from then on.
     */
    public void setEnabledAnnotationsMap(HashMap<Integer, Boolean> enabledAnnotations)
    {
        this.enabledAnnotations = enabledAnnotations;
    }

    public AllocRecordingType getAllocTreeRecordingType()
    {
        return allocTreeRecordingType;
    }

    public void setAllocTreeRecordingType(AllocRecordingType allocType)
    {
        this.allocTreeRecordingType = allocType;
    }
}
