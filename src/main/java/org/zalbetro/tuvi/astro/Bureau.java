package org.zalbetro.tuvi.astro;

/**
 * kind indexes TuviLabels.bureauNames, which is ordered by bureau number, so getNumber is kind +
 * 2. An element index outside 0 to 4 leaves kind at 0.
 */
public class Bureau {
	private int kind;

	public Bureau(Element elem) {
		switch (elem.getElementIndex()) {
		case 0:
			kind = 2; // Kim tứ cục
			break;
		case 1:
			kind = 1; // Mộc tam cục
			break;
		case 2:
			kind = 0; // Thủy nhị cục
			break;
		case 3:
			kind = 4; // Hỏa lục cục
			break;
		case 4:
			kind = 3; // Thổ ngũ cục
			break;
		}
	}

	public String getName() {
		return TuviLabels.bureauNames[kind];
	}

	public int getNumber() {
		switch(kind) {
		case 0:
			return 2;
		case 1:
			return 3;
		case 2:
			return 4;
		case 3:
			return 5;
		case 4:
			return 6;
		default:
			return 0;
		}
	}

	public int getKind() {
		return kind;
	}
}
