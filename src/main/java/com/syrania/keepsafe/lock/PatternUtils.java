package com.syrania.keepsafe.lock;

import java.util.List;

/**
 * Pattern encoding.
 */
public final class PatternUtils {

    /**
     * One digit per cell, row * 3 + column, in drawing order: the top row drawn left to right is
     * "012".
     */
    public static String patternToString(List<LockPatternView.PatternCell> pattern) {
        // One char per cell, since row * 3 + column is 0 to 8, a single digit.
        StringBuilder builder = new StringBuilder(pattern.size());
        for (LockPatternView.PatternCell cell : pattern) {
            builder.append(cell.getRow() * 3 + cell.getColumn());
        }
        return builder.toString();
    }
}
