/*
 * Holds an undo's status, detail text and missing-material counts; the counts are copied
 * immutably, and of() gives none.
 */
package games.dmg.treefeller;

import java.util.Map;

import org.bukkit.Material;

public record UndoResult(UndoStatus status, String detail, Map<Material, Integer> missingMaterials) {

  public UndoResult {
    missingMaterials = Map.copyOf(missingMaterials);
  }

  public static UndoResult of(UndoStatus status, String detail) {
    return new UndoResult(status, detail, Map.of());
  }
}
