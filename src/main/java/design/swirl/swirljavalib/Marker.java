package design.swirl.swirljavalib;

/**
 * Has no members. SwirlEngine implements it.
 */
public interface Marker {
}
