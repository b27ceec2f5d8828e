/*
 * Stores one of five element indices, read by Bureau, where 0 is Kim, 1 Mộc, 2 Thủy, 3 Hỏa and 4
 * Thổ; the pair constructors derive that index from a stem and a branch.
 */
package org.zalbetro.tuvi.astro;

import java.io.Serializable;

public class Element implements Serializable {
	private int elementIndex;

	public Element(int elementIndex) {
		this.elementIndex = elementIndex;
	}

	/**
	 * The branch group gives 0, 1 or 2, the stem pair adds 1 to 5, and the sum mod 5 picks the
	 * element; e.g. Giáp (4) with Tí (0) gives 1, so index 0, Kim, and Nhâm (2) with Dần (2) gives
	 * 6, also Kim. The unlisted branches Tí, Sửu, Ngọ and Mùi count as 0.
	 */
	public Element(int stemIndex, int branchIndex) {
		int stemNumber = 0;
		switch(branchIndex) {
		case 2: // Dần
		case 3: // Mão
		case 8: // Thân
		case 9: // Dậu
			stemNumber = 1;
			break;
		case 4: // Thìn
		case 5: // Tỵ
		case 10: // Tuất
		case 11: // Hợi
			stemNumber = 2;
			break;
		}
		switch(stemIndex) {
		case 4: // Giáp
		case 5: // Ất
			stemNumber++;
			break;
		case 6: // Bính
		case 7: // Đinh
			stemNumber += 2;
			break;
		case 8: // Mậu
		case 9: // Kỷ
			stemNumber += 3;
			break;
		case 0: // Canh
		case 1: // Tân
			stemNumber += 4;
			break;
		case 2: // Nhâm
		case 3: // Quý
			stemNumber += 5;
			break;
		}
		switch(stemNumber % 5) {
		case 0:
			this.elementIndex = 1;
			break;
		case 1:
			this.elementIndex = 0;
			break;
		case 2:
			this.elementIndex = 2;
			break;
		case 3:
			this.elementIndex = 3;
			break;
		case 4:
			this.elementIndex = 4;
			break;
		}
	}

	public Element(Stem stem, Branch branch) {
		this(stem.getStemIndex(), branch.getIndex());
	}

	public int getElementIndex() {
		return elementIndex;
	}

	@Override
	protected Object clone() {
		return new Element(elementIndex);
	}
}
