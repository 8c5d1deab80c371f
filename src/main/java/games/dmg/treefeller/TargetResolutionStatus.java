/*
 * Whether a lookup found one player, no player, or more than one.
 */
package games.dmg.treefeller;

public enum TargetResolutionStatus {
  FOUND,
  NOT_FOUND,
  AMBIGUOUS
}
