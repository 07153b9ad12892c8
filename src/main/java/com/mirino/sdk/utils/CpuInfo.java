/*
 * Describes the device's CPU by matching keywords in /proc/cpuinfo and reading core 0's maximum
 * frequency from sysfs, and also builds strings from Build fields, /proc/meminfo and the network
 * interfaces. read2 reads the raw text, parse turns keyword hits into an ARCH_* value, a FLAG_*
 * bit mask and a variant, and readMaxFreq adds the frequency. getFpuName and getArchName map that
 * parsed result to names. readCpuInfo and getAbiName do similar keyword matching straight on the
 * text, with a shortcut for x86. Each name lookup rereads the file, so nothing is cached between
 * calls.
 */
package com.mirino.sdk.utils;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONObject;

public class CpuInfo {

    /**
     * Set by read2 from readMaxFreq: the number in the sysfs file as written, or 0 when it cannot
     * be read.
     */
    public long maxFreq;

    /**
     * Exactly one ARCH_* value, because parse assigns it rather than ORing bits in.
     */
    public int arch;
    /**
     * OR of FLAG_* bits, and several can be set together. For example, text with "neon" and " vfp"
     * gives 0x100 | 0x1 = 0x101.
     */
    public int features;
    /**
     * Set by parse from the "CPU variant" line; parse stores 1 in place of 0 or an unreadable
     * value.
     */
    public int variant;
    public double bogoMips;
    private static  String tag = "f";
    private static final String MAX_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    /**
     * Each flag is a separate bit, so the flags can be combined in features and tested with a
     * mask.
     */
    public static final int FLAG_NONE = 0x00000000;
    public static final int FLAG_VFP = 0x00000001;
    public static final int FLAG_VFPV3 = 0x00000010;
    public static final int FLAG_NEON = 0x00000100;

    public static final int ARCH_NONE = 0x00000000;
    public static final int ARCH_V5 = 0x00000001;
    public static final int ARCH_V6 = 0x00000010;
    public static final int ARCH_V7 = 0x00000100;

    /**
     * Only the first 1024 bytes of /proc/cpuinfo are read, so keywords past that point are not
     * seen. On IOException, parse gets empty text and returns the default values.
     */
    public static CpuInfo read2() {
        String cpuInfo = "";
        try {
            byte[] bytes = new byte[1024];
            try (RandomAccessFile read = new RandomAccessFile("/proc/cpuinfo", "r")) {
                read.read(bytes);
            }
            cpuInfo = new String(bytes);
            // The buffer starts zero-filled, so a short read leaves NUL characters at the end. For
            // example, a 300-byte read gives 1024 chars, and cutting at the first NUL keeps 300.
            int index = cpuInfo.indexOf(0);
            if (index != -1){
                cpuInfo = cpuInfo.substring(0, index);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        CpuInfo cpuinfo = parse(cpuInfo);
        // Set after parse because parse does not touch maxFreq.
        cpuinfo.maxFreq = readMaxFreq();
        return cpuinfo;
    }

    public static String getFpuName() {
        String fpuName = "";
        CpuInfo cpuInfo = read2();
        int features = cpuInfo.features;
        // NEON is checked first, then VFPv3, then VFP, as getAbiName does: a CPU listing vfpv3
        // also matches the plain vfp word.
        if((features & FLAG_NEON) == FLAG_NEON) {
            fpuName = "neon";
        } else if ((features & FLAG_VFPV3) == FLAG_VFPV3) {
            fpuName = "vfpv3";
        } else if ((features & FLAG_VFP) == FLAG_VFP) {
            fpuName = "vfp";
        } else {
            fpuName = "unknown";
        }
        return fpuName;
    }

    /**
     * parse sets only one ARCH_* value, so at most one branch can match here.
     */
    public static String getArchName() {
        String archName = "";
        CpuInfo cpuInfo = read2();
        int arch = cpuInfo.arch;
        if ((arch & ARCH_V5) == ARCH_V5) {
            archName = "armv5";
        } else if ((arch & ARCH_V6) == ARCH_V6) {
            archName = "armv6";
        } else if ((arch & ARCH_V7) == ARCH_V7) {
            archName = "armv7";
        } else {
            archName = "unknown";
        }
        return archName;
    }


    public static String readCpuInfo() {
        // On an x86 ABI the file is not read; getAbiName turns "Intel" into "x86_none", since
        // "Intel" contains none of the feature words.
        if (Build.CPU_ABI.equalsIgnoreCase("x86"))
            return "Intel";
        String cpuInfo = "";
        try {
            byte[] bytes = new byte[1024];
            try (RandomAccessFile read = new RandomAccessFile("/proc/cpuinfo", "r")) {
                read.read(bytes);
            }
            cpuInfo = new String(bytes);
            int index = cpuInfo.indexOf(0);
            if (index != -1){
                cpuInfo = cpuInfo.substring(0, index);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cpuInfo;
    }
    public static String getAbiName() {
        String abiName = "";
        String cpuInfo = readCpuInfo();
        if(cpuInfo.contains("ARMv5")) {
            abiName = "armv5";
        } else if(cpuInfo.contains("ARMv6")) {
            abiName = "armv6";
        } else if(cpuInfo.contains("ARMv7")) {
            abiName = "armv7";
        }else if(cpuInfo.contains("Intel")){
            abiName = "x86";
        }
        else {
            return "unknown";
        }
        // The else-if chain adds only one suffix, the strongest match, whereas parse sets every
        // matching bit.
        if(cpuInfo.contains("neon")) {
            abiName += "_neon";
        } else if(cpuInfo.contains("vfpv3")) {
            abiName += "_vfpv3";
        } else if(cpuInfo.contains(" vfp")) {
            abiName += "_vfp";
        } else {
            abiName += "_none";
        }
        return abiName;
    }

    /**
     * Reads the max frequency of CPU core 0 (first is enough...)
     *
     * @return max frequency, or 0 if it can't be read
     */
    private static int readMaxFreq() {
        int result = 0;
        FileReader fstream = null;
        BufferedReader in = null;
        try {
            fstream = new FileReader(MAX_FREQ_PATH);
            in = new BufferedReader(fstream);
            String text = in.readLine();
            // trim drops the trailing newline before parsing; text that is not a number throws and
            // is caught, so the result stays 0.
            if (text != null) result = Integer.parseInt(text.trim());
        } catch (Exception e) {
            // an unreadable frequency leaves the result at 0
        } finally {
            try {
                // Both readers are closed in finally even after a failure; an IOException on close
                // is only printed.
                if (fstream != null) fstream.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * @return build fields string
     */
    public static String getBuildFieldsJson() {
        JSONObject buildObject = new JSONObject();
        try {
            // Static fields are read with get(null), and private ones are made reachable first. A
            // null value or a non-static field throws, and the catch ends the loop, so the JSON
            // keeps only the fields read up to that point.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String fieldName = field.getName();
                String fieldValue = field.get(null).toString();
                buildObject.put(fieldName, fieldValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buildObject.toString();
    }

    /**
     * @return build fields string
     */
    public static String getBuildFieldsText() {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // Same walk as getBuildFieldsJson, but each field becomes a "name : value" line. A
            // failure stops the loop the same way and keeps the lines already written.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String fieldName = field.getName();
                String fieldValue = field.get(null).toString();
                stringBuffer.append(fieldName + " : " + fieldValue);
                stringBuffer.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuffer.toString();
    }

    /**
     * Only the first line of /proc/meminfo is used, and its second token is taken as kB. For
     * example, "MemTotal: 2048000 kB" gives 2048000 / 1024 = 2000. Only IOException is caught,
     * which gives -1.
     */
    public static long getTotalMemoryMb() {
        try {
            long memoryMb = 0;
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String read = bufferedReader.readLine();
            if (read != null) {
                memoryMb = Integer.valueOf(read.split("\\s+")[1]).intValue() / 1024;
            }
            bufferedReader.close();
            return memoryMb;
        } catch (IOException e) {
            return -1;
        }

    }

    /**
     * A fixed list of Build and Build.VERSION fields, each on its own line.
     */
    public static String getBuildInfo() {
        return "BOARD: " + Build.BOARD +
                "\nBOOTLOADER: " + Build.BOOTLOADER +
                "\nBRAND: " + Build.BRAND +
                "\nCPU_ABI: " + Build.CPU_ABI +
                "\nCPU_ABI2: " + Build.CPU_ABI2 +
                "\nDEVICE: " + Build.DEVICE +
                "\nDISPLAY: " + Build.DISPLAY +
                "\nFINGERPRINT: " + Build.FINGERPRINT +
                "\nHARDWARE: " + Build.HARDWARE +
                "\nHOST: " + Build.HOST +
                "\nID: " + Build.ID +
                "\nMANUFACTURER: " + Build.MANUFACTURER +
                "\nMODEL: " + Build.MODEL +
                "\nPRODUCT: " + Build.PRODUCT +
                "\nRADIO: " + Build.RADIO +
                "\nTAGS: " + Build.TAGS +
                "\nSERIAL: " + Build.SERIAL +
                "\nTIME: " + Build.TIME +
                "\nTYPE: " + Build.TYPE +
                "\nUSER: " + Build.USER +
                "\nVERSION.RELEASE: " + Build.VERSION.RELEASE +
                "\nVERSION.CODENAME: " + Build.VERSION.CODENAME +
                "\nVERSION.INCREMENTAL: " + Build.VERSION.INCREMENTAL +
                "\nVERSION.SDK: " + Build.VERSION.SDK +
                "\nVERSION.SDK_INT: " + Build.VERSION.SDK_INT +
                "\n";
    }

    private static CpuInfo parse(String cpuInfo) {
        // Null text is read as empty: unreadable text gives a CpuInfo with default values.
        if (cpuInfo == null) cpuInfo = "";
        CpuInfo cpu = new CpuInfo();
        cpu.arch = ARCH_NONE;
        cpu.features = FLAG_NONE;
        // The variant starts at 1, and the same value replaces 0 or an unreadable variant.
        cpu.variant = 0x1;
        cpu.bogoMips = 0;

        if(cpuInfo.contains("ARMv5")) {
            cpu.arch = ARCH_V5;
        } else if(cpuInfo.contains("ARMv6")) {
            cpu.arch = ARCH_V6;
        } else if(cpuInfo.contains("ARMv7")) {
            cpu.arch = ARCH_V7;
        }

        if(cpuInfo.contains("neon")) {
            cpu.features |= FLAG_NEON;
        }
        if(cpuInfo.contains("vfpv3")) {
            cpu.features |= FLAG_VFPV3;
        }
        if(cpuInfo.contains(" vfp")) {
            cpu.features |= FLAG_VFP;
        }

        // For example, "CPU variant\t: 0x3" gives "0x3", and Integer.decode reads it as 3. If
        // several such lines appear, the last one wins.
        final String[] lines = cpuInfo.split("\n");
        for(String line : lines) {
            if(line.contains("CPU variant")) {
                int pos = line.indexOf(": ");
                if(pos >= 0) {
                    String variant = line.substring(pos + 2);
                    try {
                        cpu.variant = Integer.decode(variant);
                        cpu.variant = (cpu.variant == 0) ? 0x1 : cpu.variant;
                    } catch(NumberFormatException e) {
                        cpu.variant = 0x1;
                    }
                }
            } else if(line.contains("BogoMIPS")) {
                int pos = line.indexOf(": ");
                if(pos >= 0) {
                    // the BogoMIPS value is not parsed
                    line.substring(pos + 2);
                }
            }
        }

        return cpu;
    }

    /**
     * Walks every interface and address in enumeration order and keeps the last non-loopback
     * address found, IPv4 or IPv6. Returns null if there is none or the interfaces cannot be
     * listed.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            String localIp = null;
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia;
            while (nis.hasMoreElements()){
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> eis = ni.getInetAddresses();
                while (eis.hasMoreElements()){
                    ia=eis.nextElement();
                    if (!ia.isLoopbackAddress()){
                        localIp = ia.getHostAddress();
                    }
                }
            }
            return localIp;
        } catch (SocketException ex) {
            // no address when the interfaces can't be listed
        }
        return null;
    }
}
