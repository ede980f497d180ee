// Stand-in for Minecraft (stubs/, not the game): the hunger bar.
package net.minecraft.world.food;

public class FoodData {
    public int foodLevel = 20;

    public int getFoodLevel() {
        return foodLevel;
    }
}
