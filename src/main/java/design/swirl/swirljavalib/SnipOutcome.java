/*
 * Declares five named outcome constants with no fields or behavior.
 */
package design.swirl.swirljavalib;

public enum SnipOutcome {
  CONFIRM,
  DENY,
  CONSUME,
  IN_ZONE,
  NONE,
}
