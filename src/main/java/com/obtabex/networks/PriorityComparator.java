/*
 * Sorts platform configs from highest to lowest priority by comparing the second priority to the
 * first. Equal priorities compare as 0, so a stable sort keeps their input order.
 */
package com.obtabex.networks;

import java.util.Comparator;

final class PriorityComparator implements Comparator<PlatformConfig> {
    private static int compareByPriority(PlatformConfig platform1, PlatformConfig platform2) {
        Integer priority1 = platform1.priority;
        Integer priority2 = platform2.priority;
        // Priority 5 against 2 gives a negative result, so 5 sorts first.
        return priority2.compareTo(priority1);

    }

    @Override
    public final int compare(PlatformConfig platform1, PlatformConfig platform2) {
        return compareByPriority(platform1, platform2);

    }
}
