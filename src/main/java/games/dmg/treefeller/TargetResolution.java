/*
 * Outcome of resolving a target: a status, plus the player, which is present only when the status
 * is FOUND.
 */
package games.dmg.treefeller;

public record TargetResolution(TargetResolutionStatus status, ResolvedPlayer target) {

  public static TargetResolution found(ResolvedPlayer target) {
    return new TargetResolution(TargetResolutionStatus.FOUND, target);
  }

  /**
   * Not-found and ambiguous outcomes carry a null target.
   */
  public static TargetResolution notFound() {
    return new TargetResolution(TargetResolutionStatus.NOT_FOUND, null);
  }

  public static TargetResolution ambiguous() {
    return new TargetResolution(TargetResolutionStatus.AMBIGUOUS, null);
  }
}
