/*
 * Plain holder for one platform entry of the ad configuration. The fields are package-private and
 * have no accessors, so code in com.obtabex.networks reads and sets them directly, and adapter
 * stays null until it is first made.
 */
package com.obtabex.networks;

import com.obtabex.networks.core.PlatformAdapter;

/**
 * One ad platform of the configuration: the adapter class name under
 * com.obtabex.networks.adapters, its priority (or weight) and its keys.
 */
public class PlatformConfig {
    String className;
    int priority;
    String key1;
    String key2;
    String param;
    /**
     * Made by AdapterRegistry on first use.
     */
    PlatformAdapter adapter;

    public PlatformConfig(String className, int priority, String key1, String key2, String param) {
        this.className = className;
        this.priority = priority;
        this.key1 = key1;
        this.key2 = key2;
        this.param = param;
    }
}
