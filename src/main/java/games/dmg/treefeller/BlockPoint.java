package games.dmg.treefeller;

/** A block position relative to the block where a search starts. */
public record BlockPoint(int x, int y, int z) {

  public BlockPoint add(int dx, int dy, int dz) {
    return new BlockPoint(x + dx, y + dy, z + dz);
  }

  public int chebyshevDistance(BlockPoint other) {
    return Math.max(Math.abs(x - other.x), Math.max(Math.abs(y - other.y), Math.abs(z - other.z)));
  }
}
