package design.swirl.swirljavalib;

public final class VectorSet {
  /**
   * Each field holds its own Vector2, allocated once in the constructor.
   */
  public final Vector2 first;
  public final Vector2 second;
  public final Vector2 third;
  public final Vector2 fourth;
  public final Vector2 fifth;
  public final Vector2 sixth;
  public final Vector2 seventh;
  public final Vector2 eighth;

  public VectorSet() {
    this.first = new Vector2();
    this.second = new Vector2();
    this.third = new Vector2();
    this.fourth = new Vector2();
    this.fifth = new Vector2();
    this.sixth = new Vector2();
    this.seventh = new Vector2();
    this.eighth = new Vector2();
  }
}
