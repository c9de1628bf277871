// Stand-in for Forge's ModLoadingContext (Forge is not served here): the mod being constructed, its bus and its configs.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static ModLoadingContext current;
    public final String modId;
    public final EventBus modEventBus = new EventBus();
    public final List<ForgeConfigSpec> commonConfigs = new ArrayList<>();

    public ModLoadingContext(String modId) {
        this.modId = modId;
    }

    public static ModLoadingContext get() {
        return current;
    }

    public static void set(ModLoadingContext context) {
        current = context;
    }

    /**
     * Ignores type, unlike Forge: every spec loads as COMMON.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        commonConfigs.add(spec);
    }
}
