// Stand-in for Minecraft's integrated server: one level, players, recipes, brewing and the tick loop.
package net.minecraft.server;

import com.google.gson.JsonParser;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.ClasspathResources;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private final RecipeManager recipeManager = new RecipeManager();
    private final PotionBrewing potionBrewing;
    private int tickCount;

    /** Starting a server loads the data packs (recipes, item tags) and builds its brewing mixes. */
    public MinecraftServer() {
        recipeManager.load();
        for (ClasspathResources.Resource tag : ClasspathResources.list("data", "tags/item", ".json")) {
            List<ResourceLocation> ids = JsonParser.parseString(tag.text()).getAsJsonObject().getAsJsonArray("values")
                    .asList().stream().map(value -> ResourceLocation.parse(value.getAsString())).toList();
            BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, tag.id()), ids);
        }
        this.potionBrewing = PotionBrewing.bootstrap();
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PotionBrewing potionBrewing() {
        return potionBrewing;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One tick: the level's entities, NeoForge's ServerTickEvent.Post, then the client's copy. */
    public void tickServer() {
        tickCount++;
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        Minecraft.getInstance().syncFromServer(this);
    }

    /** Stops the server: its entities leave the world. */
    public void halt() {
        for (Entity entity : overworld.getAllEntities()) {
            entity.discard();
        }
    }
}
