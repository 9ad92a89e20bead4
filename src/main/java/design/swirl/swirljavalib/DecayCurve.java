/*
 * Evaluates f(x) = scale * x² * e^(rate*x) and inverts it by a step search. The search keeps its
 * state in the shared Hand: velocityX holds the best input so far, velocityY the best error and
 * mass the step size.
 */
package design.swirl.swirljavalib;

public final class DecayCurve implements Hand.HandListener {
  public final double scale;
  public final double rate;
  public final Hand solver;

  public DecayCurve(double scale, double rate) {
    this.scale = scale;
    this.rate = rate;
    this.solver = new Hand(this);
  }

  public final double evaluate(double value) {
    // For example scale 2, rate 0 and value 3 give 18.
    return scale * value * value * Math.exp(rate * value);
  }

  // Searches for the input whose value is closest to `power`, halving the step on misses.
  public final double inverse(double power, double highBound) {
    if (power < 1.0E-7D) {
      return 0.0D;
    } else {
      double input;
      double error;
      int currentIteration;
      Hand hand = solver;

      hand.velocityX = 0;
      // The search starts from input 0, where f is 0, so the initial best error is |power|.
      hand.mass = highBound / 2;

      hand.velocityY = Math.abs(power);
      currentIteration = 0;

      // The loop stops once the best error is at most 0.0001. For example scale 1, rate 0, power 4
      // and highBound 8 start with step 4. Input 4 gives error 12 and input 0 gives error 4,
      // neither an improvement, so the step halves to 2. Input 2 then gives error 0, and the
      // method returns 2.
      while (hand.velocityY > 0.0001D) {
        input = hand.velocityX + hand.mass;
        error = Math.abs(evaluate(input) - power);
        boolean isSearchingUp = false;

        if (error < hand.velocityY) {
          hand.velocityX = input;
          hand.velocityY = error;
          isSearchingUp = false;
        } else {
          isSearchingUp = true;
        }

        if (isSearchingUp) {
          // The downward try is clamped at 0. The step halves only when neither direction
          // improves.
          input = Math.max(0.0D, hand.velocityX - hand.mass);
          error = Math.abs(evaluate(input) - power);

          if (error < hand.velocityY) {
            hand.velocityX = input;
            hand.velocityY = error;
          } else {
            hand.mass /= 2;
          }
        }

        ++ currentIteration;
        if (currentIteration > 100000) {
          // After 100000 iterations the search gives up and returns NaN.
          return Double.NaN;
        }
      }
      return hand.velocityX;
    }
  }
}
