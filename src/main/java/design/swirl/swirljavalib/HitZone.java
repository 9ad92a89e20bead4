/*
 * Lists the places a touch can land: inside, one of four corners, ignored, or out of range.
 */
package design.swirl.swirljavalib;

public enum HitZone
{

	INSIDE,
	TOP_LEFT,
	TOP_RIGHT,
	BOTTOM_LEFT,
	BOTTOM_RIGHT,
	IGNORED,
	OUT_OF_RANGE
}
