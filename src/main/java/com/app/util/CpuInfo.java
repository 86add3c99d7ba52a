/*
 * Reads CPU details from Linux kernel files; both methods swallow every exception and return null,
 * so callers must handle a missing or unreadable file.
 */
package com.app.util;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU 型号与最高频率
 */
public class CpuInfo {

	/**
	 * 读 /proc/cpuinfo 的型号，失败返回 null
	 */
	public static String getCpuName() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] kv = line.split(":\\s*", 2);
					// Returns the value of the first line whose key matches one of the three names
					// exactly and case-sensitively, e.g. "Hardware\t: X" gives "X"; a lowercase
					// "processor" key is skipped.
					if (kv.length == 2 && kv[0].trim().matches("Hardware|model name|Processor")) {
						return kv[1].trim();
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 最高频率（KHz），失败返回 null
	 */
	public static String getMaxCpuFreq() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			try {
				String line = reader.readLine();
				return line == null ? null : line.trim();
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
