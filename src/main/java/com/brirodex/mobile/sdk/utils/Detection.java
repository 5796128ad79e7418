/*
 * Gathers a one-time hardware profile when constructed: core count, the machine field of the
 * system libc ELF header, the JVM architecture property, total memory and a CPU vendor line from
 * /proc, plus a bitmask of environment checks that look for specific files, directories and text
 * tokens. Every probe swallows its own exceptions and falls back to a neutral value (0, 1, empty
 * string or false), so construction does not fail on unreadable files. All results are public
 * final fields, fixed once the constructor returns.
 */
package com.brirodex.mobile.sdk.utils;

import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

public class Detection {

    @SuppressWarnings("HardCodedStringLiteral")
    public final String totalMemory, CPUVendor, jreBitness;
    /**
     * Bitmask of eight environment checks, built by getFlags.
     */
    public final long flags;
    public final int numCores, ElfMachine;
    /**
     * Time spent on the five reads before it, not on the flag probes.
     */
    public final long durationMillis;

    public Detection() {
        long start = SystemClock.uptimeMillis();
        numCores = getNumberOfCores();
        ElfMachine = readElfMachine();
        jreBitness = getJreBitness();
        totalMemory = getTotalMemory();
        CPUVendor = getCPUVendor();
        durationMillis = SystemClock.uptimeMillis() - start;
        // The order of these eight arguments fixes bit positions: the first lands in bit 7 and the
        // last in bit 0, so reordering changes what stored flag values mean.
        flags = getFlags(isVirtualBox(), isBliss(), isYouWave(), containsAndyFile(),
                containsNoxFile(), containsNoxProp(), containsMemuFile(),
                containsMemuProp());
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private boolean isVirtualBox() {
        return isNameExists("/sys/devices/virtual/dmi/id/", "product_name", "VirtualBox")
                || isNameExists("/sys/devices/virtual/dmi/id/", "sys_vendor", "innotek");
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private boolean isYouWave() {
        return isNameExists("/sys/devices/virtual/dmi/id/", "bios_version", "Youwave")
                || isNameExists("/sys/devices/virtual/dmi/id/", "product_name", "Youwave");
    }

    private boolean isBliss() {
        return containsFiles(
                "/bin/50-bliss.sh");
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private boolean isNameExists(@NonNull String path, @NonNull String name, @NonNull String token) {
        // Reads path + name, so path must end with a separator; returns true on the first line
        // containing token (case-sensitive), and false when the file is missing or unreadable.
        boolean result = false;
        BufferedReader bufferedReader = null;
        String line;
        try {
            bufferedReader = new BufferedReader(new FileReader(path + name));
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(token)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            // The reader is closed on every path; close errors are ignored since the result is
            // already known.
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private boolean containsFiles(@NonNull String... paths) {
        // True as soon as any one path exists; a path whose check throws is skipped rather than
        // ending the search.
        for (String s : paths) {
            try {
                File f = new File(s);
                if (f.exists()) {
                    return true;
                }
            } catch (Exception exception) {
            }
        }
        return false;
    }

    private int getNumberOfCores() {
        // API 17 and later use the runtime's processor count; older releases count cpuN entries
        // under the sysfs CPU directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Runtime.getRuntime().availableProcessors();
        } else {
            class CpuFilter implements FileFilter {
                @SuppressWarnings("HardCodedStringLiteral")
                @Override
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            }
            try {
                File dir = new File("/sys/devices/system/cpu/");
                File[] files = dir.listFiles(new CpuFilter());
                // listFiles returns null if the directory can't be listed; the resulting exception
                // is caught and 1 is returned.
                return files.length;
            } catch (Exception ignored) {
            }
            return 1;
        }
    }

    private String getJreBitness() {
        String jreBitness = "";
        try {
            // Stays empty only if reading the property throws.
            jreBitness = System.getProperty("os.arch");
        } catch (Exception ignored) {
        }
        return jreBitness;
    }

    private boolean containsMemuFile() {
        return containsFiles(
                "/system/bin/microvirtd",
                "/system/etc/init.microvirt.sh",
                "/system/bin/memud",
                "/system/lib/memuguest.ko");
    }

    private boolean containsMemuProp() {
        BufferedReader bufferedReader = null;
        boolean result = false;
        try {
            // Same line scan as isNameExists but for one fixed script and token; a missing file
            // means false.
            bufferedReader = new BufferedReader(new FileReader("/system/bin/flash-archive.sh"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("microvirt")) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private boolean containsNoxFile() {
        try {
            File file = new File("/data/data/com.bignox.appcenter");
            // Only a directory counts; a plain file at this path does not.
            if (file.isDirectory()) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;

    }

    @SuppressWarnings("HardCodedStringLiteral")
    private boolean containsNoxProp() {
        // Delegates to isNameExists with a directory and a file name; the token match is
        // case-sensitive.
        return isNameExists("/lib/arm/", "check.xml", "noxgroup");
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private boolean containsAndyFile() {
        try {
            // Stops at the first of these root files that exists.
            final String[] andyFiles = {"/fstab.andy", "/init.andy.rc", "/ueventd.andy.rc"};
            for (String file : andyFiles) {
                if (new File(file).exists()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private String getTotalMemory() {
        String result = "";
        BufferedReader bufferedReader = null;
        String line;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"));
            while ((line = bufferedReader.readLine()) != null) {
                // Matched case-insensitively; e.g. 'MemTotal:  3809360 kB' yields '3809360 kB'
                // with units kept, and the result stays empty if no such line exists.
                if (line.toLowerCase().contains("memtotal")) {
                    result = extractInfoValue(line);
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private String getCPUVendor() {
        String result = "";
        BufferedReader br = null;
        Process p = null;
        try {
            // Reads cpuinfo through a child cat process rather than a file reader; the first line
            // naming a vendor or hardware field wins, matched in lower case, while the returned
            // value keeps its original case.
            p = Runtime.getRuntime().exec("/system/bin/cat /proc/cpuinfo");
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                final String tmp = line.toLowerCase();
                if (tmp.contains("vendor") || tmp.contains("hardware")) {
                    result = extractInfoValue(line);
                    break;
                }
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (null != br) {
                    br.close();
                }
            } catch (Exception ignored) {
            }
            // Ends the child process and closes its remaining pipes.
            if (null != p) {
                p.destroy();
            }
        }
        return result;
    }

    private int readElfMachine() {
        RandomAccessFile randomAccessFile = null;
        // Stays 0 when libc is missing, shorter than 20 bytes or unreadable; Throwable is caught,
        // so errors also fall back to 0.
        int result = 0;
        try {
            File system = Environment.getRootDirectory();
            File libc = new File(system, "lib/libc.so");
            randomAccessFile = new RandomAccessFile(libc, "r");
            randomAccessFile.seek(18); // ELF machine: uint16_t
            final byte[] tmp = new byte[2];
            randomAccessFile.readFully(tmp);// read as little-endian
            // Low byte first: bytes {0x01, 0x02} give 1 + (2 << 8) = 513; masking with 0xFF stops
            // sign extension of bytes above 0x7F.
            result = (tmp[0] & 0xFF) + ((tmp[1] & 0xFF) << 8);
        } catch (Throwable ignored) {
        } finally {
            try {
                if (null != randomAccessFile) {
                    randomAccessFile.close();
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    @NonNull
    private String extractInfoValue(@NonNull String line) throws StringIndexOutOfBoundsException {
        // Keeps what follows the first colon, trimmed; with no colon indexOf gives -1, so the
        // whole trimmed line is returned.
        return line.substring(line.indexOf(":") + 1).trim();
    }

    protected long getFlags(boolean... flags) {
        long rslt = 0;
        for (boolean flag : flags) {
            // Shifts left, then adds the next bit, so earlier arguments end up in higher bits:
            // (true, false, true) gives 0b101 = 5. Up to 64 flags fit in the long.
            rslt = (rslt << 1) + (flag ? 1 : 0);
        }
        return rslt;
    }

}
