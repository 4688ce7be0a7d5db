package com.obtabex.networks;

import java.util.Comparator;

final class PriorityComparator implements Comparator {
    private AdapterRegistry registry;
    private static int compareByPriority(PlatformConfig platform1, PlatformConfig platform2) {
        Integer priority1 = platform1.priority;
        Integer priority2 = platform2.priority;
        return priority2.compareTo(priority1);

    }

    @Override
    public final int compare(Object arg0, Object arg1) {
        PlatformConfig platform1 = ((PlatformConfig) arg0);
        PlatformConfig platform2 = ((PlatformConfig) arg1);
        return compareByPriority(platform1, platform2);

    }
}
