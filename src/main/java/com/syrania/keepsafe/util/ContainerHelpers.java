package com.syrania.keepsafe.util;

final class ContainerHelpers {
    static final int[] EMPTY_INTS = new int[0];
    static final long[] EMPTY_LONGS = new long[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    public static boolean equal(Object a, Object b) {
        // Null-safe equality: two nulls are equal, and a null is never equal to a non-null value.
        return a == b || (a != null && a.equals(b));
    }

    // Binary search over the first size elements of a sorted array.
    // Returns the index of value, or the bitwise complement of its insertion point.
    // for example:
    //      if a = [1,3,5,7]
    //      binarySearch(4) = -3
    //      binarySearch(5) = 2
    static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even when lo + hi overflows int.
            final int mid = (lo + hi) >>> 1;
            final int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // The complement is always negative, even for insertion point 0 (~0 = -1), so callers can
        // tell a miss from a hit.
        return ~lo;
    }
}
