// Stand-in for the Bukkit API: a player's items, one stack per material, without a size limit, and an
// off-hand slot that getContents includes but removeItem does not reach.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.Material;

public class PlayerInventory {
    private final Map<Material, Integer> items = new EnumMap<>(Material.class);
    private Material held = Material.AIR;
    private ItemStack offHand;

    public ItemStack getItemInMainHand() {
        return items.containsKey(held) ? new ItemStack(held, items.get(held)) : new ItemStack(Material.AIR, 0);
    }

    /** Stand-in only: the main hand holds this material while the inventory has some. */
    public void hold(Material material) {
        held = material;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }

    /**
     * Bukkit returns one entry per slot, with null for empty slots. This stub returns one stack
     * per material and never null.
     */
    public ItemStack[] getStorageContents() {
        return items.entrySet().stream()
                .map(entry -> new ItemStack(entry.getKey(), entry.getValue()))
                .toArray(ItemStack[]::new);
    }

    public ItemStack[] getContents() {
        return Stream.concat(Stream.of(getStorageContents()), Stream.ofNullable(offHand)).toArray(ItemStack[]::new);
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            items.merge(stack.getType(), stack.getAmount(), Integer::sum);
        }
        return new HashMap<>();
    }

    /** Takes what it can; returns, by argument index, what could not be taken. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int available = items.getOrDefault(stacks[i].getType(), 0);
            int taken = Math.min(available, stacks[i].getAmount());
            if (available == taken) {
                items.remove(stacks[i].getType());
            } else {
                items.put(stacks[i].getType(), available - taken);
            }
            if (taken < stacks[i].getAmount()) {
                leftovers.put(i, new ItemStack(stacks[i].getType(), stacks[i].getAmount() - taken));
            }
        }
        return leftovers;
    }

    public void remove(Material material) {
        items.remove(material);
    }

    public void clear() {
        items.clear();
    }
}
