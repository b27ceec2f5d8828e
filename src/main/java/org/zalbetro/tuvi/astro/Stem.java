/*
 * Holds a stem index into the ten-entry stemNames table. It does arithmetic on that index modulo
 * 10 and derives yin/yang from parity, odd being yin. Of the paths that store an index, only
 * advance normalizes it; both constructors keep the index as given.
 */
package org.zalbetro.tuvi.astro;

import java.io.Serializable;

public class Stem implements Serializable {

	private int stemIndex;

	public static String[] stemNames = {
		"canh", "tan", "nham", "quy", "giap", "at",	"binh", "dinh", "mau", "ky"
	};

	public Stem(int stemIndex) {
		this.stemIndex = stemIndex;
	}

	/**
	 * An unknown name stores -1, after which getStemName throws ArrayIndexOutOfBoundsException.
	 */
	public Stem(String stemName) {
		this(indexOfStem(stemName));
	}

    public static int indexOfStem(String stemName) {
        for (int i = 0; i < stemNames.length; ++i) {
            if (stemName.equals(stemNames[i]))
                return i;
        }
        return -1;
    }

	/**
	 * Maps any int into 0..9, negatives too: -3 % 10 is -3, adding 10 gives 7.
	 */
	public static int normalize(int stemIndex) {
		return ((stemIndex%10)+10)%10;
	}

	/**
	 * For example, 8 plus 5 is 13, which wraps to 3.
	 */
	public static int addStemIndex(int stemIndex, int n) {
		return normalize(stemIndex + n);
	}

	public int getStemIndex() {
		return stemIndex;
	}

    public String getStemName() {
        return stemNames[stemIndex];
    }

	@Override
    protected Object clone() {
        return new Stem(stemIndex);
    }

    public String getDisplayName() {
        return TuviLabels.stemNames[stemIndex];
    }

    public String getPolarityName() {
        return TuviLabels.yinYangNames[isYin() ? 0 : 1];
    }

    public int getPolaritySign() {
        if (isYin()) {
            return -1;
        }
        return 1;
    }

    public boolean isYin() {
        return stemIndex % 2 != 0;
    }

    public void advance(int numStemsForward) {
        stemIndex = addStemIndex(stemIndex, numStemsForward);
    }
}
