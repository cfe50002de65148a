// Stand-in for NeoForge's mod loader: constructs the mod and fires the loading events in NeoForge's order.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IJeiBrewingRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInLoader {
    /** The stand-in always runs as a client, which also hosts the integrated server. */
    public static final Dist DIST = Dist.CLIENT;
    /**
     * Only the first modId line is taken, by regex, so a mods.toml listing several mods loads just
     * the first; NeoForge parses the TOML and loads every mod it lists.
     */
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);

    private static LoadedMod loaded;

    /** What the loading did, for the launcher to print and tests to check. */
    public record LoadedMod(String modId, Object instance, ModContainer container, List<Class<?>> subscribers,
            Map<CreativeModeTab, List<ItemStack>> creativeTabs, EntityRenderersEvent.RegisterRenderers renderers,
            RegisterColorHandlersEvent.Item itemColors, PotionBrewing brewing, Map<RecipeType<?>, List<Object>> jeiRecipes) {
        /** The ids the mod registered into a registry. */
        public List<ResourceLocation> ids(Registry<?> registry) {
            return registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).toList();
        }
    }

    /** A started world: an integrated server with one player, whose client is joined to it. */
    public record Game(MinecraftServer server, ServerLevel level, ServerPlayer player, Minecraft client) {
        /** Runs server ticks, each followed by a client tick. */
        public void tick(int ticks) {
            // Both ticks run on the calling thread, one client tick after each server tick; in
            // Minecraft the integrated server ticks on its own thread, so the two are not kept in
            // step.
            for (int i = 0; i < ticks; i++) {
                server.tickServer();
                client.tick();
            }
        }
    }

    private StandInLoader() {
    }

    public static synchronized LoadedMod load() {
        if (loaded == null) {
            loaded = loadMod();
        }
        return loaded;
    }

    private static Game current;

    /** Loads the mod if needed and starts a fresh world; the previous one is stopped. */
    public static synchronized Game newGame() {
        load();
        if (current != null) {
            current.server().halt();
        }
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Player");
        server.getPlayerList().placeNewPlayer(player);
        Minecraft.getInstance().connect(server, player);
        current = new Game(server, server.overworld(), player, Minecraft.getInstance());
        return current;
    }

    private static LoadedMod loadMod() {
        Bootstrap.bootStrap();
        URL toml = StandInLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) {
            throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        }
        Matcher matcher = MOD_ID.matcher(read(toml));
        if (!matcher.find()) {
            throw new IllegalStateException("neoforge.mods.toml names no modId");
        }
        String modId = matcher.group(1);
        List<Class<?>> classes = modClasses(toml);

        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId);
        Class<?> modClass = classes.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));
        Object instance = construct(modClass, modBus, container);

        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && Arrays.asList(subscriber.value()).contains(DIST)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
                subscribers.add(c);
            }
        }

        for (Registry<?> registry : Registry.all()) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new ModifyDefaultComponentsEvent());

        Map<CreativeModeTab, List<ItemStack>> tabs = new LinkedHashMap<>();
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(false);
        BuiltInRegistries.CREATIVE_MODE_TAB.holders().forEach(holder -> {
            List<ItemStack> contents = new ArrayList<>(holder.value().buildContents(parameters));
            int before = contents.size();
            modBus.post(new BuildCreativeModeTabContentsEvent(holder.key(), contents));
            tabs.put(holder.value(), contents.subList(holder.key().location().getNamespace().equals(modId) ? 0 : before, contents.size()));
        });

        // Listeners run on the calling thread and the enqueued work right after; NeoForge
        // dispatches this event to mods in parallel and runs the enqueued work afterwards on the
        // main thread.
        FMLCommonSetupEvent setup = modBus.post(new FMLCommonSetupEvent());
        setup.runEnqueuedWork();

        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        RegisterColorHandlersEvent.Item itemColors = new RegisterColorHandlersEvent.Item();
        if (DIST.isClient()) {
            modBus.post(new RegisterMenuScreensEvent());
            modBus.post(renderers);
            modBus.post(itemColors);
        }

        PotionBrewing brewing = PotionBrewing.bootstrap();
        Map<RecipeType<?>, List<Object>> jeiRecipes = new LinkedHashMap<>();
        for (Class<?> c : classes) {
            // Each plugin is built through its no-argument constructor and only registerRecipes is
            // called; JEI also calls its other hooks, such as registerCategories.
            if (c.isAnnotationPresent(JeiPlugin.class)) {
                ((IModPlugin) construct(c)).registerRecipes(new JeiRegistration(jeiRecipes));
            }
        }
        return new LoadedMod(modId, instance, container, subscribers, tabs, renderers, itemColors, brewing, jeiRecipes);
    }

    /** NeoForge hands the constructor whichever of the mod bus and container it asks for. */
    private static Object construct(Class<?> type, Object... available) {
        try {
            // Constructors are tried in getConstructors order and the first whose every parameter
            // matches an offered object wins; unlike NeoForge, no Dist is offered, so a mod
            // constructor taking one fails here.
            for (Constructor<?> constructor : type.getConstructors()) {
                List<Object> args = new ArrayList<>();
                for (Class<?> parameter : constructor.getParameterTypes()) {
                    Arrays.stream(available).filter(parameter::isInstance).findFirst().ifPresent(args::add);
                }
                if (args.size() == constructor.getParameterCount()) {
                    return constructor.newInstance(args.toArray());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + type.getName(), e.getCause() != null ? e.getCause() : e);
        }
        throw new IllegalStateException("No usable constructor on " + type.getName());
    }

    /** The classes beside the mods.toml: the mod's own jar or class folder. */
    private static List<Class<?>> modClasses(URL toml) {
        List<String> names = new ArrayList<>();
        try {
            if ("jar".equals(toml.getProtocol())) {
                try (var jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                    jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            } else {
                Path root = Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.contains("module-info")) {
                continue;
            }
            try {
                // A path such as a/b/C.class becomes a.b.C and is loaded without running static
                // initialisers; NeoForge finds these annotations by scanning bytecode instead of
                // loading every class.
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                        StandInLoader.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }

    private static String read(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** JEI's side of recipe registration: brewing recipes are kept as JEI would show them. */
    private record JeiRegistration(Map<RecipeType<?>, List<Object>> recipes) implements IRecipeRegistration {
        @Override
        public IVanillaRecipeFactory getVanillaRecipeFactory() {
            return (ingredients, potionInputs, potionOutput) -> new IJeiBrewingRecipe() {
                @Override
                public List<ItemStack> getPotionInputs() {
                    return List.copyOf(potionInputs);
                }

                @Override
                public List<ItemStack> getIngredients() {
                    return List.copyOf(ingredients);
                }

                @Override
                public ItemStack getPotionOutput() {
                    return potionOutput.copy();
                }
            };
        }

        @Override
        public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
            recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(list);
        }
    }
}
