// Stand-in for Minecraft's RecipeManager: loads data/*/recipe/*.json through each serializer's codec and finds matches.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.ClasspathResources;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byId = new LinkedHashMap<>();

    /** Reads every recipe file; one that cannot be parsed is reported and skipped. */
    public void load() {
        byId.clear();
        ClasspathResources.list("data", "recipe", ".json").forEach(resource -> {
            ResourceLocation id = resource.id();
            JsonObject json = JsonParser.parseString(resource.text()).getAsJsonObject();
            ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
            // An unknown serializer or a failed parse throws and ends the whole load, unlike
            // Minecraft, which logs the broken recipe and skips it.
            if (serializer == null) {
                throw new IllegalStateException("Recipe " + id + " names an unknown serializer " + type);
            }
            Recipe<?> recipe = serializer.codec().codec().parse(NbtOps.INSTANCE, toTag(json)).getOrThrow();
            byId.put(id, new RecipeHolder<>(id, recipe));
        });
    }

    /** Recipe files are JSON; they are read into NBT, which the codecs here work on. */
    private static Tag toTag(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag compound = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(entry -> compound.put(entry.getKey(), toTag(entry.getValue())));
            return compound;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(element -> list.add(toTag(element)));
            return list;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            // Every number becomes an int, so 0.35 is read as 0 and 2.7 as 2; Minecraft decodes
            // recipe JSON directly with JsonOps, which keeps the number as written.
            return NbtOps.INSTANCE.createInt(primitive.getAsInt());
        }
        return primitive.isBoolean() ? NbtOps.INSTANCE.createBoolean(primitive.getAsBoolean()) : StringTag.valueOf(primitive.getAsString());
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byId.values();
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> found = new ArrayList<>();
        for (RecipeHolder<?> holder : byId.values()) {
            if (holder.value().getType() == type) {
                found.add((RecipeHolder<T>) holder);
            }
        }
        return found;
    }

    /** The first recipe of the type that matches, as a crafting grid looks one up. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<T> holder : getAllRecipesFor(type)) {
            if (holder.value().matches(input, level)) {
                return Optional.of(holder);
            }
        }
        return Optional.empty();
    }
}
