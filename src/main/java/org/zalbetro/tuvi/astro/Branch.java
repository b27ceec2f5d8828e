/*
 * Holds a branch index for naming via TuviLabels.branchNames, with static helpers that wrap any
 * integer into 0–11.
 */
package org.zalbetro.tuvi.astro;

import java.io.Serializable;

public class Branch implements Serializable {
    private int index;

    public Branch(int branchIndex) {
        this.index = branchIndex;
    }

    /**
     * Adding 12 before the second modulo keeps negative input in range: -1 gives 11, 25 gives 1.
     */
    public static int normalize(int branchIndex) {
        return (branchIndex % 12 + 12) % 12;
    }

    public static int addBranches(int branchIndex, int numberOfBranches) {
        return normalize(branchIndex + numberOfBranches);
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return TuviLabels.branchNames[index];
    }

    @Override
    protected Object clone() {
        return new Branch(index);
    }
}
