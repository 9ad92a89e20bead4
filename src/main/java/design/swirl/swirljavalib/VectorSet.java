/*
 * Groups eight Vector2 instances, one per named channel, each created separately in the
 * constructor so no two channels share an object.
 */
package design.swirl.swirljavalib;

public final class VectorSet {
  public final Vector2 alphaFilter;
  public final Vector2 xFilter;
  public final Vector2 yFilter;
  public final Vector2 zFilter;
  public final Vector2 pitchFilter;
  public final Vector2 rollFilter;
  public final Vector2 scaleFilter;
  public final Vector2 yawFilter;

  public VectorSet() {
    this.alphaFilter = new Vector2();
    this.xFilter = new Vector2();
    this.yFilter = new Vector2();
    this.zFilter = new Vector2();
    this.pitchFilter = new Vector2();
    this.rollFilter = new Vector2();
    this.scaleFilter = new Vector2();
    this.yawFilter = new Vector2();
  }
}
