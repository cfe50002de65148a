// Stand-in for the Minecraft client: the local player paired with a server player, screens, input, ticks and frames.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /**
     * Every screen gets this fixed GUI size, while the game works the size out from the window and
     * the GUI scale.
     */
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;

    public final Options options = new Options();
    public final Font font = new Font();
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public HitResult hitResult;
    /** The living entities the last frame drew; RenderLivingEvent.Pre can leave one out. */
    public final List<LivingEntity> renderedEntities = new ArrayList<>();
    @Nullable
    private MinecraftServer server;
    @Nullable
    private ServerPlayer serverPlayer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Joins the server as the given player: a client level and a local player with the same id. */
    public void connect(MinecraftServer server, ServerPlayer player) {
        setScreen(null);
        this.server = server;
        this.serverPlayer = player;
        this.level = new ClientLevel(server);
        this.player = new LocalPlayer(this, level, player.getName().getString());
        this.player.setId(player.getId());
        this.player.setPos(player.position());
        this.level.addFreshEntity(this.player);
        this.gameMode = new MultiPlayerGameMode(this);
        this.hitResult = null;
        syncFromServer(server);
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    private boolean isConnectedAs(ServerPlayer player) {
        return player != null && player == serverPlayer && this.player != null;
    }

    public boolean isPaused() {
        // In the game a pause screen pauses only a singleplayer world that is not open to LAN; in
        // this stub any pause screen pauses.
        return screen != null && screen.isPauseScreen();
    }

    public void setScreen(@Nullable Screen newScreen) {
        if (screen != null) {
            screen.removed();
        }
        // A null screen stays null in this stub, whereas the game opens the title screen when
        // there is no level and the death screen when the player is dead.
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    // ---- what the server sends -------------------------------------------------------

    /** The client's copy of its player: inventory, selected slot, health, effects and abilities. */
    public void syncFromServer(MinecraftServer from) {
        if (from != server || serverPlayer == null || player == null) {
            return;
        }
        // Every value is copied at once whenever this runs; in the game these values reach the
        // client in separate packets as they change.
        for (int i = 0; i < serverPlayer.getInventory().getContainerSize(); i++) {
            ItemStack stack = serverPlayer.getInventory().getItem(i);
            if (!ItemStack.matches(stack, player.getInventory().getItem(i))) {
                player.getInventory().setItem(i, stack.copy());
            }
        }
        player.getInventory().selected = serverPlayer.getInventory().selected;
        player.getAbilities().instabuild = serverPlayer.getAbilities().instabuild;
        player.setHealth(serverPlayer.getHealth());
        player.setPos(serverPlayer.position());
        player.getActiveEffectsMap().clear();
        for (MobEffectInstance effect : serverPlayer.getActiveEffects()) {
            player.getActiveEffectsMap().put(effect.getEffect(), new MobEffectInstance(effect));
        }
    }

    /** Builds the client menu from the extra data, keeps it in step with the server's and opens its screen. */
    public void handleOpenScreen(ServerPlayer opener, AbstractContainerMenu serverMenu, Component title, RegistryFriendlyByteBuf extraData) {
        if (!isConnectedAs(opener)) {
            return;
        }
        syncFromServer(server);
        AbstractContainerMenu clientMenu = serverMenu.getType().create(serverMenu.containerId, player.getInventory(), extraData);
        player.containerMenu = clientMenu;
        serverMenu.setSynchronizer(new ContainerSynchronizer() {
            @Override
            public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
                if (player.containerMenu == clientMenu) {
                    clientMenu.setItem(slot, 0, stack);
                }
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
                clientMenu.setCarried(stack);
            }

            @Override
            public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
                clientMenu.setData(id, value);
            }
        });
        setScreen(MenuScreens.create(clientMenu, player.getInventory(), title));
    }

    public void handleContainerClose(ServerPlayer closer) {
        if (isConnectedAs(closer) && player.containerMenu != player.inventoryMenu) {
            player.clientSideCloseContainer();
        }
    }

    public void handleRespawn(ServerPlayer old, ServerPlayer respawned) {
        if (isConnectedAs(old)) {
            serverPlayer = respawned;
            syncFromServer(server);
        }
    }

    // ---- ticks and frames ------------------------------------------------------------

    /** One client tick: the screen, then key input when no screen is open, then ClientTickEvent.Post. */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
        if (screen == null && player != null) {
            while (options.keyAttack.consumeClick()) {
                startAttack();
            }
            continueAttack(options.keyAttack.isDown());
        }
        // Only the Post event is sent here; NeoForge's client also posts ClientTickEvent.Pre at
        // the start of each tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** NeoForge's InteractionKeyMappingTriggered may cancel the attack and say whether the arm swings. */
    private void startAttack() {
        InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                new InputEvent.InteractionKeyMappingTriggered(0));
        if (!event.isCanceled()) {
            if (hitResult instanceof EntityHitResult entityHit) {
                gameMode.attack(player, entityHit.getEntity());
            } else if (hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
                gameMode.startDestroyBlock(blockHit.getBlockPos(), blockHit.getDirection());
            }
        }
        if (event.shouldSwingHand()) {
            player.swing(InteractionHand.MAIN_HAND);
        }
    }

    private void continueAttack(boolean leftClick) {
        if (leftClick && hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK
                && !player.isUsingItem()) {
            gameMode.continueDestroyBlock(blockHit.getBlockPos(), blockHit.getDirection());
        } else {
            gameMode.stopDestroyBlock();
        }
    }

    /**
     * One frame: each living entity of the client level unless RenderLivingEvent.Pre cancels it, the
     * screen, then RenderGuiEvent.Post. The returned graphics hold what was drawn.
     */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        renderedEntities.clear();
        if (level != null) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof LivingEntity living && !NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre(living)).isCanceled()) {
                    renderedEntities.add(living);
                }
            }
        }
        GuiGraphics graphics = new GuiGraphics();
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, 0.0F);
        }
        // This stub posts the event after the screen and never posts RenderGuiEvent.Pre; the game
        // draws the HUD and posts both events before the screen, which is drawn on top.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        return graphics;
    }
}
