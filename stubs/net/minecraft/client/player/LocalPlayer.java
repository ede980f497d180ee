// Stand-in for Minecraft (stubs/, not the game): the player on this client.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;

public class LocalPlayer extends LivingEntity {
    private static final EntityType PLAYER = EntityType.register("minecraft:player");

    /**
     * The player's name here is only the string passed in, not a game profile as in the game.
     */
    private final String name;
    private final FoodData foodData = new FoodData();
    private final Inventory inventory = new Inventory();

    public LocalPlayer(String name) {
        super(PLAYER);
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
