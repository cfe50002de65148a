// Stand-in for Minecraft's integrated server: one level, players, recipes, brewing and the tick loop.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.ClasspathResources;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private final RecipeManager recipeManager = new RecipeManager();
    private final PotionBrewing potionBrewing;
    private int tickCount;

    /** Loot table id to the items its item entries name. */
    private final Map<ResourceLocation, List<ResourceLocation>> lootTables = new HashMap<>();

    /** Starting a server loads the data packs (recipes, item and block tags, loot tables) and builds its brewing mixes. */
    public MinecraftServer() {
        recipeManager.load();
        bindTags(BuiltInRegistries.ITEM, Registries.ITEM, "item");
        bindTags(BuiltInRegistries.BLOCK, Registries.BLOCK, "block");
        for (ClasspathResources.Resource table : ClasspathResources.list("data", "loot_table", ".json")) {
            List<ResourceLocation> items = new ArrayList<>();
            for (JsonElement pool : JsonParser.parseString(table.text()).getAsJsonObject().getAsJsonArray("pools")) {
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    if (entry.getAsJsonObject().get("type").getAsString().equals("minecraft:item")) {
                        items.add(ResourceLocation.parse(entry.getAsJsonObject().get("name").getAsString()));
                    }
                }
            }
            lootTables.put(table.id(), items);
        }
        this.potionBrewing = PotionBrewing.bootstrap();
    }

    private static <T> void bindTags(Registry<T> registry, ResourceKey<? extends Registry<T>> key, String kind) {
        for (ClasspathResources.Resource tag : ClasspathResources.list("data", "tags/" + kind, ".json")) {
            List<ResourceLocation> ids = JsonParser.parseString(tag.text()).getAsJsonObject().getAsJsonArray("values")
                    .asList().stream().map(value -> ResourceLocation.parse(value.getAsString())).toList();
            registry.bindTag(TagKey.create(key, tag.id()), ids);
        }
    }

    /**
     * What the block's loot table drops: one of each item entry. Its conditions are not read; the
     * survives_explosion one always holds, since explosions here break no blocks.
     */
    public List<ItemStack> blockLoot(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return lootTables.getOrDefault(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()), List.of())
                .stream().map(item -> new ItemStack(BuiltInRegistries.ITEM.get(item))).toList();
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
        // Only the Post event is posted; NeoForge also posts ServerTickEvent.Pre at the start of
        // each server tick.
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
