/*
 * Status values carried by UndoResult to report how an undo ended.
 */
package games.dmg.treefeller;

public enum UndoStatus {
  SUCCESS,
  NONE,
  EXPIRED,
  MISSING_MATERIALS,
  WORLD_UNAVAILABLE,
  BLOCKED,
  FAILED
}
