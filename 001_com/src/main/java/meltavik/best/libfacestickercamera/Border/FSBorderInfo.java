/*
 * Translates a chosen border layout into a numeric layout code and the number of cells that layout
 * holds. Callers pass a BorderType to applyBorderType and then read both values through the
 * getters, which return 0 until that call.
 */
package meltavik.best.libfacestickercamera.Border;

public class FSBorderInfo {

	/**
	 * Each layout comes as a square and a rectangle variant, listed in the same order, and
	 * applyBorderType gives both variants identical values.
	 */
	public enum BorderType {
		ONE_SINGLE_SQUARE,
		TWO_HORIZONTAL_SQUARE,
		TWO_VERTICAL_SQUARE,
		THREE_HORIZONTAL_SQUARE,
		THREE_VERTICAL_SQUARE,
		THREE_LEFT_SQUARE,
		THREE_TOP_SQUARE,
		FOUR_SQUARE,
		SIX_VERTICAL_SQUARE,
		FOUR_RIGHTTOP_SMALL_SQUARE,
		THREE_LEFTTBOTTOM_SMALL_SQUARE,
		TWO_BOTTOM_SMALL_SQUARE,

		ONE_SINGLE_RECTANGLE,
		TWO_HORIZONTAL_RECTANGLE,
		TWO_VERTICAL_RECTANGLE,
		THREE_HORIZONTAL_RECTANGLE,
		THREE_VERTICAL_RECTANGLE,
		THREE_LEFT_RECTANGLE,
		THREE_TOP_RECTANGLE,
		FOUR_RECTANGLE,
		SIX_VERTICAL_RECTANGLE,
		FOUR_RIGHTTOP_SMALL_RECTANGLE,
		THREE_LEFTTBOTTOM_SMALL_RECTANGLE,
		TWO_BOTTOM_SMALL_RECTANGLE
	}

	/**
	 * Layout code from 1 to 12 once applyBorderType has run with a listed type.
	 */
	int layoutCode;
	/**
	 * Cell count of the layout: 1, 2, 3, 4 or 6.
	 */
	int gridSize;

	public int getGridSize() {
		return gridSize;
	}

	public int getLayoutCode() {
		return layoutCode;
	}

	/**
	 * The result depends on btype alone. For example, THREE_LEFT_SQUARE and THREE_LEFT_RECTANGLE
	 * both set code 6 with 3 cells, and FOUR_RIGHTTOP_SMALL_SQUARE sets code 10 with 4 cells. A
	 * null btype throws NullPointerException at the switch.
	 */
	public void applyBorderType(int row, int col, BorderType btype) {
		switch (btype) {
		case ONE_SINGLE_SQUARE:
			layoutCode = 1;
			gridSize = 1;
			break;
		case ONE_SINGLE_RECTANGLE:
			layoutCode = 1;
			gridSize = 1;
			break;
		case TWO_VERTICAL_SQUARE:
			layoutCode = 3;
			gridSize = 2;
			break;
		case TWO_VERTICAL_RECTANGLE:
			layoutCode = 3;
			gridSize = 2;
			break;
		case TWO_HORIZONTAL_SQUARE:
			layoutCode = 2;
			gridSize = 2;
			break;
		case TWO_HORIZONTAL_RECTANGLE:
			layoutCode = 2;
			gridSize = 2;
			break;

		case THREE_HORIZONTAL_SQUARE:
			layoutCode = 4;
			gridSize = 3;
			break;
		case THREE_HORIZONTAL_RECTANGLE:
			layoutCode = 4;
			gridSize = 3;
			break;
		case THREE_VERTICAL_SQUARE:
			layoutCode = 5;
			gridSize = 3;
			break;
		case THREE_VERTICAL_RECTANGLE:
			layoutCode = 5;
			gridSize = 3;
			break;
		case THREE_LEFT_SQUARE:
			layoutCode = 6;
			gridSize = 3;
			break;
		case THREE_LEFT_RECTANGLE:
			layoutCode = 6;
			gridSize = 3;
			break;
		case THREE_TOP_SQUARE:
			layoutCode = 7;
			gridSize = 3;
			break;
		case THREE_TOP_RECTANGLE:
			layoutCode = 7;
			gridSize = 3;
			break;
		case FOUR_SQUARE:
			layoutCode = 8;
			gridSize = 4;
			break;
		case FOUR_RECTANGLE:
			layoutCode = 8;
			gridSize = 4;
			break;
		case SIX_VERTICAL_SQUARE:
			layoutCode = 9;
			gridSize = 6;
			break;
		case SIX_VERTICAL_RECTANGLE:
			layoutCode = 9;
			gridSize = 6;
			break;

		case FOUR_RIGHTTOP_SMALL_SQUARE:
			layoutCode = 10;
			gridSize = 4;
			break;
		case FOUR_RIGHTTOP_SMALL_RECTANGLE:
			layoutCode = 10;
			gridSize = 4;
			break;
		case THREE_LEFTTBOTTOM_SMALL_SQUARE:
			layoutCode = 11;
			gridSize = 3;
			break;
		case THREE_LEFTTBOTTOM_SMALL_RECTANGLE:
			layoutCode = 11;
			gridSize = 3;
			break;
		case TWO_BOTTOM_SMALL_SQUARE:
			layoutCode = 12;
			gridSize = 2;
			break;
		case TWO_BOTTOM_SMALL_RECTANGLE:
			layoutCode = 12;
			gridSize = 2;
			break;
		default:
			break;
		}
	}
}
